/*
 * Builds the MIB code generator's main form: fields for the package, source directory, MIB files
 * and compiler output directory, agent-type radio buttons, two check boxes and a read-only results
 * area. Menu commands reach actionPerformed, which dispatches to project load and save (Properties
 * files), code generation on a CodeGenThread, compilation and launching or stopping the generated
 * Agent. Static state links these steps: setSourceDirectory sets workDir, which compile and run
 * then read, and the constructor extends classPath once. Window size and the last project are kept
 * in mibgen.prop under a per-user .mibgen folder. Most branches test UIApp.menuBuildDepth, and the
 * behaviour described for them is the depth-0 path.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import com.fenbetix.protocol.snmp.internal.CounterHolder;
import com.fenbetix.protocol.snmp.mibgen.Flags;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MibGenDialog extends BasePanel implements ChangeListener, ActionListener, KeyListener
{
  /**
   * Keys of the project properties file written by saveProject and read by loadProject; PREFIX and
   * MERGE hold YES or NO, and AGENT_TYPE holds the selected radio-button index as a decimal
   * string.
   */
  public final static String PKG_NAME = "packageName";
  public final static String DIRECTORY = "directory";
  public final static String COMPILER_DIRECTORY = "compilerOutputdirectory";
  public final static String MIB_FILES = "mibFiles";
  public final static String AGENT_TYPE = "agentType";
  public final static String PREFIX = "prefix";
  public final static String MERGE = "merge";
  public final static String YES = "yes";
  public final static String NO = "no";
  /**
   * Applied to labels, borders, buttons and the results area only on Windows, and for most widgets
   * only when menuBuildDepth is 0.
   */
  public final static Font FONT = new Font("Courier New", Font.PLAIN, 12);

  EmptyBorder smallBorder = new EmptyBorder(5,5,5,5);
  EmptyBorder largeBorder = new EmptyBorder(10,10,10,10);
  ItemListener itemListener = null;
  ItemListener otherItemListener = null;
  
  Insets zeroInsets = new Insets(0, 0, 0, 0);
  Insets paddingInsets = new Insets(10, 10, 10, 10);

  //Option
  JTextField     packageField = new JTextField();
  JTextField     directoryField = new JTextField();
  JTextField     compilerDirectoryField = new JTextField();
  JTextField     mibFilesField = new JTextField();
  /**
   * Order matters: getAgentType returns the index of the selected button, saveProject stores that
   * index and loadProject reselects by it, so 0 is standard, 1 master/sub and 2 subagent only.
   */
  JRadioButton[] agentTypeButtons = new JRadioButton[]
  {
    new JRadioButton(getString("MibGenDlg.standard")),
    new JRadioButton(getString("MibGenDlg.master_sub")),
    new JRadioButton(getString("MibGenDlg.subagent_only"))
  };

  JCheckBox        prefixCheckBox = new JCheckBox(getString("MibGenDlg.prefix"));

  JCheckBox        mergeCheckBox = new JCheckBox(getString("MibGenDlg.merge"));

  /**
   * AWT TextArea rather than a Swing component; it shows compile output and status messages and is
   * added to the form only when menuBuildDepth is 0.
   */
  TextArea   resultArea = new TextArea();

  static boolean windows = ClassUtil.isWindows();
  static boolean nonWindows = !ClassUtil.isWindows();

  JButton        browseButton = new JButton(getString("MibGenDlg.browse"));
  
  Properties projectProps = new Properties();
  /**
   * Absolute path of the project last loaded or saved; static so saveConfig can record it as
   * lastProject.
   */
  static String currentProjectPath;

  static Properties configProps = new Properties();
  /**
   * Generated-source directory set by setSourceDirectory; compileAgent and runAgent build the
   * paths to Agent.java and to the config directory from it.
   */
  static String workDir = ".";
  static String currentDir = ".";
  static Process agentProcess;
  /**
   * Directory prefix of the classpath entry that names snmpagent.jar, including its trailing
   * separator; buildClassPath fills it and it stays empty if no entry matches.
   */
  static String libDir = "";
  static String classPath = System.getProperty("java.class.path");
  /**
   * Per-user settings folder, and also the base that resolvePath uses for relative paths.
   */
  static String configDirectory =  System.getProperty("user.home") + File.separator + ".mibgen";
  static Frame mainFrame;

  static
  {
    // Created when the class loads so saveConfig's FileOutputStream has a parent directory; mkdirs
    // returns false without error when the folder already exists.
    new File(configDirectory).mkdirs();
  }

  public MibGenDialog(UIApp app)
  {
    super(app, "com.fenbetix.protocol.snmp.mibgen.ui.o", "toolbar/JButton.gif");
    // Must run before the mibs lookup below, because buildClassPath sets libDir as a side effect.
    classPath = buildClassPath(classPath); // find ui.jar path
    Container cp = getPanel();
    cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
    JPanel panel = addDlg();
    cp.add(panel, BorderLayout.CENTER);
    mainFrame = getFrame();

    //Add mib directory
    String dir = new File(libDir).getAbsolutePath();
    int pos = dir.lastIndexOf(File.separator);
    if (UIApp.menuBuildDepth == 0)
    {
      // Handles an absolute path that still ends in a separator by dropping that separator before
      // searching for the parent.
      if (pos == dir.length() - 1)
      {
        dir = dir.substring(0, dir.length() - 1);
        pos = dir.lastIndexOf(File.separator);
      }
    }
    if (pos > 0)
      dir = dir.substring(0, pos + 1);
    dir = dir + "mibs";
    Logger.debug("MIBs: " + dir);
    MibParser.addMibDirectory(dir);
  }

  /**
   * Appends ui.jar from the snmpagent.jar directory to the given classpath. Example on Unix:
   * "a.jar:/opt/x/lib/snmpagent.jar" sets libDir to "/opt/x/lib/" and returns
   * "a.jar:/opt/x/lib/snmpagent.jar:/opt/x/lib/ui.jar". With depth 0, if several entries match,
   * the last one wins; if none match, uiJar stays empty and the result ends in a bare path
   * separator.
   */
  private static String buildClassPath(String classPath)
  {
    int mode = UIApp.menuBuildDepth;
    String[] paths = StringSplitter.parse(classPath,File.pathSeparator.charAt(0));
    String uiJar = "";
    
    // The loop stops only by running out of paths when UIApp.menuBuildDepth is 0; with any other mode the
    // condition stays true and the loop ends only when indexing past the array throws.
    for(int i=0;mode != 0 || i < paths.length; i++)
    {
      String p = paths[i];

      // Gets the directory of snmpagent.jar
      int pos = p.indexOf("snmpagent.jar");
      if (mode == 0)
      {
        if (pos < 0)
        {
          continue;
        }
        libDir = paths[i].substring(0, pos);
      }

      uiJar = libDir + "ui.jar" ;
    }
    return classPath +File.pathSeparator+uiJar ;
  }

  /**
   * Throws when mibgen.prop does not exist yet, as on a first launch; the values loaded here are
   * what getConfig returns.
   */
  public static void loadConfig() throws IOException 
  {
    File file = new File(configDirectory, "mibgen.prop");
    
    FileInputStream fin = new FileInputStream(file);
    configProps.load(fin);
    fin.close();
  }

  /**
   * Stores the current window size and, when menuBuildDepth is 0 and a project has been opened or
   * saved, its path as lastProject, then rewrites the whole file. An IOException is logged and not
   * passed on.
   */
  public void saveConfig()
  {
    UIApp app = getUIApp();
    Dimension d = app.getSize();

    configProps.put("width", "" + d.width);
    configProps.put("height", "" + d.height);
    String lastProject = currentProjectPath;
    if (UIApp.menuBuildDepth == 0 && lastProject != null)
    {
      configProps.put("lastProject", currentProjectPath);
    }

    try
    {
      File file = new File(configDirectory, "mibgen.prop");
      FileOutputStream fout = new FileOutputStream(file);
      configProps.store(fout, "config");
    }
    catch(IOException e)
    {
      Logger.error(e);
    }
  }
  
  /**
   * Returns null for a key never loaded or put, such as lastProject on a fresh install.
   */
  public static String getConfig(String name)
  {
    return configProps.getProperty(name);
  }
  
  public String getName()
  {
    return "MibGenDlg.name";
  }
  
  /**
   * Stacks the option panel above the results panel, with a vertical gap between them. When
   * menuBuildDepth is 0, it ends by reloading the last project, so the fields are filled from disk
   * before the panel is shown.
   */
  public JPanel addDlg()
  {
    int mode = UIApp.menuBuildDepth;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(smallBorder);

    JPanel optionPanel = new JPanel();
    TitledBorder optionsBorder = null;
    if (nonWindows)
      optionsBorder = new TitledBorder(null, getString("MibGenDlg.options"), TitledBorder.LEFT, TitledBorder.TOP);
    else
      optionsBorder = new TitledBorder(null, getString("MibGenDlg.options"), TitledBorder.LEFT, TitledBorder.TOP, FONT);
    
    optionPanel.setBorder(new CompoundBorder(optionsBorder, smallBorder));
    optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));

    JPanel resultPanel = createHorizontalPanel(false);
    TitledBorder resultsBorder = null ;
    if (nonWindows)
      resultsBorder = new TitledBorder(null, getString("MibGenDlg.results"), TitledBorder.LEFT, TitledBorder.TOP);
    else
      resultsBorder = new TitledBorder(null, getString("MibGenDlg.results"), TitledBorder.LEFT, TitledBorder.TOP, FONT);
    resultPanel.setBorder(new CompoundBorder(resultsBorder, smallBorder));

    panel.add(optionPanel);
    panel.add(Box.createRigidArea(VGAP30));
    panel.add(resultPanel);

    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    optionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    {
      // Labels and fields sit in two single-column GridLayouts side by side. The rows line up only
      // because addLabel adds one label per field in the same order: package, directory, MIB
      // files, compiler directory.
      JPanel panel1 = new JPanel();
      panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel1.setLayout(new GridLayout(0, 1));
      addLabel(panel1, "MibGenDlg.packageName");
      addLabel(panel1, "MibGenDlg.directory");
      addLabel(panel1, "MibGenDlg.mibFiles");
      addLabel(panel1, "MibGenDlg.compilerdirectory");
 
      JPanel jpanel = new JPanel();
      jpanel.setLayout(new GridLayout(0, 1));

      jpanel.add(packageField);
      // GridLayout overrides the height of 10; the width, half the screen, sets the preferred
      // width of the whole field column.
      packageField.setPreferredSize(new Dimension((int)(UIApp.screenWidth*0.5), 10));
      jpanel.add(directoryField);

      {
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        panel2.add(mibFilesField);
        panel2.add(Box.createRigidArea(HGAP5));
        
        panel2.add(browseButton);
        // The browse button reports to actionPerformed, which appends the chosen file to
        // mibFilesField.
        browseButton.addActionListener(this);
        
        if (mode == 0)
        {
          if (windows)
          {
            browseButton.setFont(FONT);
          }

          panel2.setAlignmentX(Component.LEFT_ALIGNMENT);
          jpanel.add(panel2);
        }
      }

      if (mode == 0)
      {
        jpanel.add(compilerDirectoryField);
        packageField.setToolTipText(getString("MibGenDlg.packageNameTip"));
        directoryField.setToolTipText(getString("MibGenDlg.directoryTip"));
        mibFilesField.setToolTipText(getString("MibGenDlg.mibFilesTip"));
        compilerDirectoryField.setToolTipText(getString("MibGenDlg.compilerdirectoryTip"));
      }

      JPanel jpanel3 = new JPanel();
      jpanel3.setLayout(new BoxLayout(jpanel3, BoxLayout.X_AXIS));
      jpanel3.add(panel1);
      jpanel3.add(Box.createRigidArea(HGAP5));
      jpanel3.add(jpanel, BorderLayout.WEST);
     
      jpanel3.setAlignmentX(Component.LEFT_ALIGNMENT);
      optionPanel.add(jpanel3);
      optionPanel.add(Box.createRigidArea(VGAP10));
    }

    JPanel checkJPanel = new JPanel();
    checkJPanel.setLayout(new BoxLayout(checkJPanel, BoxLayout.Y_AXIS));

    // Standard is the default choice; the ButtonGroup below keeps exactly one button selected once
    // any is chosen.
    agentTypeButtons[0].setSelected(true);
    JPanel fileBot = new JPanel();
    fileBot.setLayout(new BoxLayout(fileBot, BoxLayout.X_AXIS));
    JLabel label= new JLabel(getString("MibGenDlg.agent_type"));
    if (mode == 0)
    {
      if (windows)
      {
        label.setFont(FONT);
      }
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      fileBot.add(label);
    }
    ButtonGroup group = new ButtonGroup();
    if (mode != 0)
    {
      CounterHolder.enabled++;
    }
    // When menuBuildDepth is 0, each button joins the group and the row, and gets its tooltip by
    // index 0, 1 or 2.
    for (int i = 0; mode != 0 || i < agentTypeButtons.length; i++)
    {
      group.add(agentTypeButtons[i]); 
      fileBot.add(agentTypeButtons[i]);

      if (windows)
      {
        if (mode == 0)
        {
          agentTypeButtons[i].setFont(FONT);
        }
      }
      if (i == 0)
      {
        if (mode == 0)
        {
          agentTypeButtons[i].setToolTipText(getString("MibGenDlg.standardTip"));
        }
      }
      else if (mode == 0)
      {
        if (i == 1)
        {
          agentTypeButtons[i].setToolTipText(getString("MibGenDlg.master_subTip"));
        }
        else if (i == 2)
        {
          agentTypeButtons[i].setToolTipText(getString("MibGenDlg.subagent_onlyTip"));
        }
      }
    }

    fileBot.setAlignmentX(Component.LEFT_ALIGNMENT);
    if (windows)
    {
      fileBot.setFont(FONT);
    }
    checkJPanel.add(fileBot);
    if (mode == 0)
    {
      if (windows)
      {
        prefixCheckBox.setFont(FONT);
      }
      prefixCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    }
    // Both check boxes start selected, the same state resetForm restores.
    prefixCheckBox.setSelected(true);
    checkJPanel.add(prefixCheckBox);
    if (mode == 0)
    {
      if (windows)
      {
        mergeCheckBox.setFont(FONT);
      }
    }
    checkJPanel.add(mergeCheckBox);
    mergeCheckBox.setSelected(true);
    if (mode == 0)
    {
      checkJPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      optionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      optionPanel.add(checkJPanel);
      optionPanel.add(Box.createRigidArea(VGAP10));
      resultPanel.add(resultArea);
      resultArea.setEditable(false);
    }

    if (mode == 0)
    {
      if (windows)
      {
        resultArea.setFont(FONT);
      }
      loadLastProject();
    }

    return panel;
  }

  /**
   * Restores the defaults for NEW_PROJECT; it leaves currentProjectPath and workDir unchanged.
   */
  private void resetForm()
  {
    prefixCheckBox.setSelected(true);
    mergeCheckBox.setSelected(true);
    agentTypeButtons[0].setSelected(true);
    mibFilesField.setText("");
    packageField.setText("");
    directoryField.setText("");
    compilerDirectoryField.setText("");
  }

  /**
   * The label also gets the tooltip stored under key + "Tip"; only when menuBuildDepth is 0 is it
   * added to the panel.
   */
  private void addLabel(JPanel jPanel1, String key)
  {
    JLabel label= new JLabel(getString(key));
    label.setToolTipText(getString(key + "Tip"));
    if (UIApp.menuBuildDepth == 0)
    {
      if (windows)
      {
        label.setFont(FONT);
      }
      jPanel1.add(label);
    }
  }

  static File chooseFile()
  {
    return showFileDialog(null, FileDialog.LOAD);
  }

  /**
   * Opens an AWT FileDialog on the application frame; show() blocks until the user closes it. When
   * menuBuildDepth is 0, cancel returns null; otherwise the result is a File built from the chosen
   * directory and name.
   */
  static File showFileDialog(String title, int mode)
  {
    int flowMode = UIApp.menuBuildDepth;
    JFrame frame = UIApp.getFrame();
    FileDialog dialog = null;
    
    if (dialog == null)
    {
      if (title == null)
        dialog = new FileDialog(frame);
      else 
        dialog = new FileDialog(frame,title);
    }
    dialog.setMode(mode);
    dialog.show();
    String file = dialog.getFile();
    String dir = file;
    if (flowMode == 0)
    {
      if (dir == null)
      {
        return null;
      }
      // getFile is null on cancel, which is why it is checked before getDirectory is read.
      dir = dialog.getDirectory();
    }

    File f = new File(dir, file);
    dialog.dispose();
    return f;
  }

  /**
   * The browse button is recognised by its source; every other command is matched by its
   * action-command string against the UIApp constants. A command equal to the stored lastProject
   * path reopens that project. Generate, compile and run each stop a running agent first.
   */
  public void actionPerformed(ActionEvent evt)
  {
    int mode = UIApp.menuBuildDepth;
    Object source = evt.getSource();

    String command = evt.getActionCommand();
    if (source == browseButton)
    {
      File file = chooseFile();
      if (mode == 0)
      {
        if (file == null)
        {
          return;
        }
      }

      // Example: with the field holding "a.mib", choosing /m/b.mib gives "a.mib, /m/b.mib"; a
      // blank field is replaced by the path alone.
      if (file.exists())
      {
        //add multiple mib files
        String text = mibFilesField.getText();
        String str = text.trim();
        if (mode == 0)
        {
          if (str.length() == 0)
          {
            mibFilesField.setText(file.getAbsolutePath());
            return;
          }
          // Builds from the untrimmed text, so any blanks around the existing entry are kept.
          str = text + ", " + file.getAbsolutePath();
        }
        String newText = str;
        mibFilesField.setText(newText);
      }
      return;
    }

    if (command.equals(UIApp.SAVE_PROJECT))
    {
      // Save always shows a file dialog, even when currentProjectPath is already known.
      File f = showFileDialog("Save project", FileDialog.SAVE);
      if (mode == 0)
      {
        if (f != null)
        {
          saveProject(f);
        }

        getUIApp().repaint();
      }
    }
    else if (command.equals(UIApp.NEW_PROJECT))
    {
      resetForm();
    }
    else if (command.equals(UIApp.OPEN_PROJECT))
    {
      File f = chooseFile();
      if (mode == 0)
      {
        if (f != null && f.exists())
        {
          loadProject(f);
        }
      }
      getUIApp().repaint();
    }
    else if (command.equals(UIApp.GEN_CODE))
    {
      stopAgent();
      generateCode();
    }
    else if (command.equals(UIApp.COMPILE))
    {
      stopAgent();
      compileAgent();
    }
    else if (command.equals(UIApp.RUN_AGENT))
    {
      stopAgent();
      runAgent();
    }
    else if (command.equals(UIApp.STOP_AGENT))
    {
      stopAgent();
    }
    else if (command.equals(getConfig("lastProject")))
    {
      loadLastProject();
    }
  }

  public void keyPressed(KeyEvent evt)
  {
  }

  /**
   * Runs generation on its own thread, so the event thread is not blocked while code is written.
   */
  private void generateCode()
  {
    CodeGenThread thread = new CodeGenThread(this, this);
    thread.start();
  }
  
  /**
   * Makes a typed path absolute. A path starting with the separator, or one with a drive letter,
   * is returned unchanged; on non-Windows systems "~" is replaced by user.home. Anything else is
   * placed under configDirectory, and an empty path becomes "." there. Example: "gen" gives
   * "<home>/.mibgen/gen".
   */
  String resolvePath(String path)
  {
    String newText = path.trim();
    int length = newText.length();

    if (newText.startsWith(File.separator))
    {
      return newText;
    }

    if (newText.startsWith("~") && !ClassUtil.isWindows())
    { //if not windows
      return StringUtil.replaceString(newText, "~", System.getProperty("user.home"));
    }

    if (length > 1 && newText.charAt(1) == ':')
    { // drive letter, already absolute
      return newText;
    }

    if (length == 0)
    {
      newText = ".";
    }

    // relative path is resolved against the config directory
    return new File(configDirectory + File.separator + newText).getAbsolutePath();
  }

  /**
   * Filled on the first compile, so tools.jar is loaded once per dialog and later compiles reuse
   * the same compiler object and method.
   */
  private Object compilerInstance;
  private Method compileMethod;
  /**
   * Runs javac inside this JVM and shows what it prints. The wait cursor is restored in the
   * finally block, even on the early return when tools.jar is missing.
   */
  private void compileSources(String[] args) throws Exception
  {
    int mode = UIApp.menuBuildDepth;
    resultArea.setText("Start compiling ...");
    Cursor cursor = mainFrame.getCursor();
    mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try
    {
      if (compilerInstance == null)
      {
        //load javac from tools.jar
        String javacPath = ClassUtil.getProgramPath("javac.exe");
        // Splits on backslashes, so a Windows path is expected. Example: "C:\jdk\bin\javac.exe"
        // gives "C:\jdk\bin", then "C:\jdk\lib\tools.jar".
        String binDirectory = javacPath.substring(0, javacPath.lastIndexOf("\\"));
        int pos = binDirectory.lastIndexOf("\\");
        String toolsPath = binDirectory.substring(0, pos + 1) + "lib\\tools.jar";

        File file = new File(toolsPath);
        if (!file.exists())
        {
          String msg = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
          Logger.error(msg);
          resultArea.setText(msg);
          return;
        }
        // load javac for the first time
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURL()});
        Class cls = loader.loadClass("com.sun.tools.javac.Main");
        compilerInstance = cls.newInstance();
        // Looks up compile(String[]); args.getClass() is String[].class.
        compileMethod = cls.getMethod("compile", new Class[]{args.getClass()});
      }

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      PrintStream oldErr = System.err;
      // Output printed to System.err during the call is captured in the buffer, and the finally
      // block restores the old stream even if invoke throws.
      System.setErr(new PrintStream(stream));
      int status;
      try
      {
        status = ((Integer)compileMethod.invoke(compilerInstance, new Object[] {args})).intValue();
      }
      finally
      {
        System.setErr(oldErr);
      }

      // A nonzero status means failure. When menuBuildDepth is 0, the captured text replaces the
      // results and the success message is skipped.
      if (status != 0)
      {
        String errorString = new String(stream.toByteArray());
        if (mode == 0)
        {
          if (errorString.indexOf("class file has wrong version") >= 0)
          { // JDK problem
            errorString = errorString +
              "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
          }
          resultArea.setText(errorString);
        }

        if (mode == 0)
          return;
      }
      resultArea.setText("Compile finished successfully!");
    }
    finally
    {
      mainFrame.setCursor(cursor);
    }
  }
  
  /**
   * setSourceDirectory runs first because the javac arguments read the workDir it sets. An empty
   * compiler directory falls back to the source directory and is created if it is missing. On
   * Windows, compilation runs in process through compileSources; elsewhere a javac command line is
   * run by ProcessRunner.
   */
  private void compileAgent()
  {
    int mode = UIApp.menuBuildDepth;
    try
    {
      String dir = directoryField.getText().trim();
      String packageName = packageField.getText().trim();
      setSourceDirectory(dir, packageName);

      String compilerDir = compilerDirectoryField.getText().trim();
      if (mode == 0)
      {
        if (compilerDir.length() == 0)
        {
          compilerDir = directoryField.getText().trim();
        }
        compilerDir = resolvePath(compilerDir);
      }
      File compilerFile = new File(compilerDir);
      if (mode == 0)
      {
        if (!compilerFile.exists())
        {
          compilerFile.mkdirs();
        }
      }

      dir = resolvePath(directoryField.getText().trim());
      if (mode == 0)
      {
        if (ClassUtil.isWindows())
        {
          String[] args = new String[7];
          args[0] = "-classpath";
          args[1] = classPath;
          args[2] = "-d";
          args[3] = compilerDir;
          args[4] = "-sourcepath";
          args[5] = dir;
          args[6] = workDir + File.separator + "Agent.java";
          compileSources(args);
          return;
        }
      }

      // Example: javac -classpath <cp> -d /out -sourcepath /src /src/<workDir part>/Agent.java,
      // with every path joined in unquoted.
      String cmdLine = "javac -classpath " + classPath + " -d " + compilerDir + " -sourcepath " + dir + " " + workDir + File.separator + "Agent.java";

      ProcessRunner thread = new ProcessRunner(this, this, "Compile", cmdLine);
      thread.start();
    }
    catch(Exception e)
    {
      Logger.error(e);
    }
  }
  
  /**
   * Example: "C:\a\b\\" becomes "C:\a\b". A backslash just before a closing double quote would be
   * read by Windows command-line parsing as escaping that quote.
   */
  private static String trimTrailingBackslash(String path)
  {
    while (path.endsWith("\\"))
    {
      path = path.substring(0,path.length()-1) ;
    }
    return path ;
  }
  
  /**
   * Starts the compiled agent in a separate JVM after stopping any running one. The classpath is
   * the dialog's classPath plus the compiler output directory. The main class is Agent, prefixed
   * by the package when one is given, so "com.x" gives "com.x.Agent". Windows uses javaw and
   * quotes both paths.
   */
  private void runAgent()
  {
    int mode = UIApp.menuBuildDepth;
    try
    {
      stopAgent();
      resultArea.setText("");
      Thread.sleep(500);

      String compilerDir = compilerDirectoryField.getText().trim();
      if (mode == 0)
      {
        if (compilerDir.length() == 0)
        {
          compilerDir = directoryField.getText().trim();
        }
        compilerDir = resolvePath(compilerDir);
      }

      String classpath = null;
      if (ClassUtil.isWindows())  // quote the path on Windows only
      {
        String cp = classPath + File.pathSeparator + compilerDir;
        cp = trimTrailingBackslash(cp);
        classpath = "\"" + cp + "\"";
      }
      else
        classpath = classPath + File.pathSeparator + compilerDir;

      String pkgName = packageField.getText().trim();
      if (mode == 0)
      {
        if (pkgName.length() == 0)
        {
          pkgName = "Agent";
        }
        else
        {
          pkgName = pkgName + ".Agent";
        }
      }
      String mainClass = pkgName;

      String javaCommand = "java";
      if (ClassUtil.isWindows())
      {
        javaCommand = "javaw";
      }

      String configDir = "-Dcom.fenbetix.configDir=" + workDir + File.separator + "config";
      if (ClassUtil.isWindows())  // quote the path on Windows only
      {
        String dir = trimTrailingBackslash(workDir + File.separator + "config");
        configDir = "-Dcom.fenbetix.configDir=\"" + dir + "\"" ;
      }
      
      // Example on Unix: java -classpath <cp>:/out -Dcom.fenbetix.configDir=<workDir>/config
      // com.x.Agent.
      String cmdLine = javaCommand + " -classpath " + classpath + " " +
        configDir + " " +
        mainClass;

      ProcessRunner thread = new ProcessRunner(this, this, "Snmp Agent", cmdLine);
      thread.start();
    }
    catch(Exception e)
    {
      Logger.error(e);
    }
  }

  /**
   * Destroys the recorded agent process, then clears the reference so a second call returns early
   * when menuBuildDepth is 0.
   */
  private void stopAgent()
  {
    if (UIApp.menuBuildDepth == 0)
    {
      if (agentProcess == null)
        return;
    }

    agentProcess.destroy();

    agentProcess = null;
  }

  /**
   * Reopens the project named by lastProject in mibgen.prop. When menuBuildDepth is 0, a null,
   * blank or non-existent path is ignored.
   */
  void loadLastProject()
  {
    int mode = UIApp.menuBuildDepth;
    String file = getConfig("lastProject");
    String trimmed = file;

    if (mode == 0)
    {
      if (trimmed == null)
        return;

      trimmed = file.trim();
    }
    if (trimmed.length() == 0)
      return;

    File projectFile = new File(file);
    if (mode == 0)
    {
      if (projectFile != null && projectFile.exists())
      {
        loadProject(projectFile);
      }
      getUIApp().repaint();
    }
  }
  
  /**
   * Returns the index of the selected agent-type button, or 0 when none is selected.
   */
  int getAgentType()
  {
    int mode = UIApp.menuBuildDepth;
    for (int i = 0; mode != 0 || i < agentTypeButtons.length; i++)
    {
      if (mode == 0)
      {
        if (agentTypeButtons[i].isSelected())
        {
          return i;
        }
      }
      else if (agentTypeButtons[i].isSelected())
      {
        return i;
      }
    }
    return 0;
  }

  Frame getFrame()
  {
    return UIApp.getFrame();
  }
  
  /**
   * Fills every field from a project file and ends with setSourceDirectory, so workDir matches the
   * loaded project. currentProjectPath is set before reading, so even a failed load changes what
   * saveConfig records. A missing PREFIX or MERGE key makes equals throw a NullPointerException,
   * reported as a corrupt file; fields already set stay filled.
   */
  void loadProject(File file)
  {
    int mode = UIApp.menuBuildDepth;
    currentProjectPath = file.getAbsolutePath();
    try
    {
      FileInputStream fin = new FileInputStream(file);
      projectProps.load(fin);
      String name = projectProps.getProperty(PKG_NAME );
      packageField.setText(name);

      String dir = projectProps.getProperty(DIRECTORY );
      directoryField.setText(dir);

      String compilerDir =  projectProps.getProperty(COMPILER_DIRECTORY );
      compilerDirectoryField.setText(compilerDir);
      
      String mibFile = projectProps.getProperty(MIB_FILES );
      mibFilesField.setText(mibFile);
      
      mibFile = projectProps.getProperty(PREFIX );
      prefixCheckBox.setSelected(mibFile.equals(YES));
      
      mibFile = projectProps.getProperty(MERGE );
      mergeCheckBox.setSelected(mibFile.equals(YES));

      String type = projectProps.getProperty(AGENT_TYPE);
      if (mode == 0)
      {
        if (type != null)
        {
          // Non-numeric text throws NumberFormatException and an index above 2 throws
          // ArrayIndexOutOfBoundsException; both are reported as a corrupt file.
          int n = Integer.parseInt(type);
          agentTypeButtons[n].setSelected(true);
        }
        fin.close();
        setSourceDirectory(dir, name);
      }
    }
    catch(Exception e)
    {
      String str = "Corrupt project file";
      if (mode == 0)
      {
        // FileNotFoundException is an IOException, so a missing file gives the "not exist"
        // message.
        if (e instanceof IOException)
        {
          str = "Project file not exist";
        }
        else
        {
          str = "Corrupt project file";
        }
      }
      Logger.error(e, str);
    }
  }
  
  /**
   * Sets workDir from the resolved directory and package via Flags.getSourceDirectory, then makes
   * it absolute. When menuBuildDepth is 0 and the result contains a space, it asks for another
   * directory, puts the answer in directoryField and calls itself again. This repeats until the
   * path has no space or the user cancels; cancelling keeps the path with the space.
   */
  void setSourceDirectory(String dir, String pkgName)
  {
    int mode = UIApp.menuBuildDepth;
    workDir = Flags.getSourceDirectory(resolvePath(dir), pkgName);
    workDir = new File(workDir).getAbsolutePath();
    String newDir = workDir;
    if (mode == 0)
    {
      // Compile and Run split their command lines on blanks, so a path with a space is asked for
      // again.
      if (newDir.indexOf(' ') < 0)
      {
        return;
      }
      newDir = JOptionPane.showInputDialog(mainFrame, getString("MibGenDlg.directoryWithSpace"));
    }
    if (mode == 0)
    {
      if (newDir == null)
      {
         return;
      }
      directoryField.setText(newDir);
      setSourceDirectory(newDir, pkgName);
    }
  }

  /**
   * Overwrites the file with the current fields and makes it the current project. projectProps is
   * reused, so any extra keys from a previously loaded project file are written back too.
   */
  void saveProject(File file)
  {
    currentProjectPath = file.getAbsolutePath();
    try
    {
      FileOutputStream fout = new FileOutputStream(file);
      projectProps.put(PKG_NAME, packageField.getText());
      projectProps.put(DIRECTORY , directoryField.getText());
      projectProps.put(COMPILER_DIRECTORY , compilerDirectoryField.getText());
      projectProps.put(MIB_FILES, mibFilesField.getText());
      String value = "" + getAgentType() ;
      if (UIApp.menuBuildDepth  == 0)
      {
        projectProps.put(AGENT_TYPE, value);
        value =  prefixCheckBox.isSelected() ?YES:NO;
      }
      projectProps.put(PREFIX, value);
      projectProps.put(MERGE, mergeCheckBox.isSelected() ?YES:NO);
      projectProps.store(fout, "MibGen project file");
      fout.close();
    }
    catch(IOException e)
    {
      Logger.error(e);
    }
  }

  /**
   * These listener methods are empty; the class implements the key and change interfaces without
   * reacting to their events.
   */
  public void keyTyped(KeyEvent evt){}
  public void keyReleased(KeyEvent evt){}
  public void stateChanged(ChangeEvent evt){}
}
