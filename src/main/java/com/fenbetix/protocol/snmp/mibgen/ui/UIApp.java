/*
 * Builds the MIB code generator's main window: a menu bar and toolbar whose file and run commands
 * go to one MibGenDialog controller, a read-only status field, and a centre panel showing the
 * controller's panel. The constructor loads configuration and sizes the panel, then queues the
 * splash, builds the widgets and queues the window display on the Swing event thread. Text comes
 * from one lazily loaded resource bundle, and shutdown destroys any agent process before saving
 * configuration. The static menuBuildDepth counter gates most steps; at zero the full menus,
 * listeners and splash are built.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import com.fenbetix.protocol.snmp.a.CounterHolder;
import com.fenbetix.util.Logger;
import com.fenbetix.util.ClassUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * Main panel of the MIB code generator user interface.
 */
public class UIApp extends JPanel
{

    String launchArgs[] = {};

    private Vector           demos            = new Vector();
    private Dimension        verticalStrut    = new Dimension(1, 5);
    private Dimension        horizontalStrut  = new Dimension(5, 1);
    /**
     * This must stay declared before the label constants. Static initializers run in textual
     * order, and those constants load the bundle through getString, which a later "= null" would
     * discard.
     */
    private static ResourceBundle resourceBundle = null;
    private BasePanel        currentDemo      = null;
    private JPanel           demoPanel        = null;
    private JDialog          aboutDialog      = null;
    private JTextField       statusField      = null;
    private JMenuBar         menuBar          = null;
    private ButtonGroup      buttonGroup      = new ButtonGroup();
    /**
     * It is static so getFrame needs no instance, and since only main assigns it, it stays null
     * when the UI runs as an applet.
     */
    private static JFrame    frame            = null;
    private JWindow          splashWindow     = null;
    /**
     * Non-null exactly when running inside an applet, which is what isApplet tests.
     */
    private MibGenApplet           applet         = null;
    static boolean           onWindows        = ClassUtil.isWindows();
    private boolean          debugEnabled = true;
    private int              initState        = 0;
    private JLabel           splashLabel      = null;
    Container                cachedContentPane = null;    
    /**
     * Shared by all instances and replaced on each initializeDemo call; menus, toolbar buttons,
     * the frame's key listener and shutdown all use it.
     */
    static MibGenDialog              controller;

    // labels
    public static final String NEW_PROJECT            = getString("FileMenu.new_label");
    public static final String OPEN_PROJECT            = getString("FileMenu.open_label");
    public static final String SAVE_PROJECT         = getString("FileMenu.save_label");
    public static final String GEN_CODE             = getString("RunMenu.gencode_label");
    public static final String COMPILE              = getString("RunMenu.compile_label");
    public static final String RUN_AGENT            = getString("RunMenu.execute_label");
    public static final String STOP_AGENT           = getString("RunMenu.stopagent_label");


    static int defaultWidth  = 800;
    static int defaultHeight = 550;

    /**
     * A null applet means standalone; main passes null after creating the frame, so showUIApp can
     * find it.
     */
    public UIApp(MibGenApplet applet)
    {

	// If the look and feel cannot be installed, the exception is ignored and Swing keeps its
	// current one.
	try
	{
	    UIManager.setLookAndFeel( new com.incors.plaf.kunststoff.KunststoffLookAndFeel() );
	}
	catch(Exception e ) { }
      
	// Configuration must be loaded before width, height and lastProject are read below and in
	// createMenus; an IOException here is ignored.
	try
	{
	    MibGenDialog.loadConfig();
	}
	catch (java.io.IOException e)
	{
	}
	
        this.applet = applet;

        // Set the default layout strategy of this JPanel 
        setLayout(new BorderLayout());

	String valuestr = getConfigValue("width");

	if(menuBuildDepth == 0)
	{
	    // Once width is present, height is parsed without a check, so a missing or non-numeric
	    // height throws NumberFormatException; width 1024 with height 768 gives 1024x768.
	    if(valuestr != null && valuestr.length() > 0)
	    {
		defaultWidth = Integer.parseInt(valuestr);
		
		int value = Integer.parseInt(getConfigValue("height"));

		defaultHeight = value;
	    } 
	
	    setPreferredSize(new Dimension(defaultWidth, defaultHeight));

	    // The splash is built here but shown later; the event queue runs SplashShowTask before
	    // AppShowTask, so the splash appears before the main window replaces it.
	    createSplashScreen();
	    SwingUtilities.invokeLater(new SplashShowTask(this));

	    initializeDemo();
	    
	    preloadFirstDemo();
	    SwingUtilities.invokeLater(new AppShowTask(this));
                           
	    // Routes the frame's key events to the controller too; this is skipped when there is no
	    // frame.
	    if (frame != null)
		frame.addKeyListener(controller);
	}
    }
    
    public static void main(String[] args)
    {

	frame = createFrame();

        new UIApp(null);
    }

    /**
     * imageName is a resource key. Its text becomes the action command, matching the menu item
     * built from the same key, and the key plus "Tip" gives the tooltip, e.g.
     * FileMenu.save_labelTip.
     */
    protected JButton createToolbarButton(String image, String imageName)
    {
	
	String key = imageName;
        imageName = getString(imageName);
        String imageTip = getString(key + "Tip");
        IconButton button = new IconButton(this, createImageIcon(image, imageTip));
        
	button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(3, 3, 3, 3));
	button.setBorderPainted(false);
        button.setActionCommand(imageName);
        button.setToolTipText(imageTip);
        button.addActionListener(controller);
        
        return button;
    }

    
    /**
     * Lays out three regions: NORTH holds the menu bar above the toolbar, SOUTH the read-only
     * status field, and CENTER the bordered demoPanel that setDemo fills.
     */
    public void initializeDemo()
    {

	Container dummyPanel;

	// The controller is created before any menu or button, because they register it as their
	// listener and createMenuItem disables an item given null.
	controller = new MibGenDialog(this);

	dummyPanel = new JPanel();

	dummyPanel.setLayout(new BorderLayout());

	add(dummyPanel, BorderLayout.NORTH);

	// An applet has no frame.
	if (getFrame() != null)
	    getFrame().setIconImage(createImageIcon("mibgen.gif", "mibgen").getImage());

	// menu bar
	menuBar = createMenus();
	dummyPanel.add(menuBar, BorderLayout.NORTH);

	// tool bar
	JToolBar toolbar = new JToolBar();
	toolbar.setFloatable(false);
        toolbar.add(createToolbarButton("new.gif", "FileMenu.new_label"));
	toolbar.add(createToolbarButton("open.gif", "FileMenu.open_label"));
	toolbar.add(createToolbarButton("save.gif", "FileMenu.save_label"));
        
	toolbar.add(createToolbarButton("mibgen.gif", "RunMenu.gencode_label"));
	toolbar.add(createToolbarButton("compile.gif", "RunMenu.compile_label"));
	toolbar.add(createToolbarButton("run.gif", "RunMenu.execute_label"));
	toolbar.add(createToolbarButton("stop.gif", "RunMenu.stopagent_label"));

        dummyPanel.add(toolbar, BorderLayout.SOUTH);


	// status field
	statusField = new JTextField("");
	statusField.setEditable(false);
	this.add(statusField, BorderLayout.SOUTH);

	demoPanel = new JPanel();

	demoPanel.setLayout(new BorderLayout());

	demoPanel.setBorder(new EtchedBorder());

	this.add(demoPanel, BorderLayout.CENTER);
    }

    /**
     * createMenus increments this when CounterHolder.pduCounter is non-zero. At zero the full
     * menus, listeners, splash and process handling are set up; above zero, items are added
     * disabled.
     */
    public static int menuBuildDepth = 0;

    /** Screen width in pixels; the package field is half of it wide. */
    static int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

    // called from initializeDemo
    public JMenuBar createMenus()
    {


        // File always gets New, Open and Save; at depth 0 Run gets four items on F6 to F9, Help
        // gets About, and the last project is listed.
        JMenuBar menuBar = new JMenuBar();
	
        menuBar.getAccessibleContext().setAccessibleName( getString("MenuBar.accessible_description"));



	// file menu

        JMenu fileMenu = menuBar.add(new JMenu(getString("FileMenu.file_label")));

	if(menuBuildDepth == 0)
	{
		if(onWindows) fileMenu.setFont(MibGenDialog.FONT);

		fileMenu.setMnemonic(getMnemonic("FileMenu.file_mnemonic"));

		fileMenu.getAccessibleContext().setAccessibleDescription (getString("FileMenu.accessible_description"));
	}

        JMenuItem menuItem = createMenuItem(fileMenu, "FileMenu.new_label", "FileMenu.new_mnemonic", "FileMenu.new_accessible_description", controller);

	menuItem.setIcon(createImageIcon("new.gif", "new"));

        menuItem = createMenuItem(fileMenu, "FileMenu.open_label", "FileMenu.open_mnemonic", "FileMenu.open_accessible_description", controller);
        menuItem.setIcon(createImageIcon("open.gif", "open"));
        
        menuItem = createMenuItem(fileMenu, "FileMenu.save_label", "FileMenu.save_mnemonic", "FileMenu.save_accessible_description", controller);
        menuItem.setIcon(createImageIcon("save.gif", "save"));

	// run menu
        JMenu mainMenu = menuBar.add(new JMenu(getString("RunMenu.run_label")));

	if(menuBuildDepth == 0)
	{
		if(onWindows) mainMenu.setFont(MibGenDialog.FONT);

		mainMenu.setMnemonic(getMnemonic("RunMenu.run_mnemonic"));
		mainMenu.getAccessibleContext().setAccessibleDescription(getString("RunMenu.run_accessible_description"));

		menuItem = createMenuItem(mainMenu, "RunMenu.gencode_label", "RunMenu.gencode_mnemonic", "RunMenu.gencode_accessible_description", controller);

		menuItem.setIcon(createImageIcon("mibgen.gif", "mibgen"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));

		menuItem = createMenuItem(mainMenu, "RunMenu.compile_label", "RunMenu.compile_mnemonic", "RunMenu.compile_accessible_description", controller);

		menuItem.setIcon(createImageIcon("compile.gif", "compile"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));


		menuItem = createMenuItem(mainMenu, "RunMenu.execute_label", "RunMenu.execute_mnemonic", "RunMenu.execute_accessible_description", controller);

		menuItem.setIcon(createImageIcon("run.gif", "run"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));


		menuItem = createMenuItem(mainMenu, "RunMenu.stopagent_label", "RunMenu.stopagent_mnemonic", "RunMenu.stopagent_accessible_description", controller);

		menuItem.setIcon(createImageIcon("stop.gif", "stop"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
	
	}

	// help menu
        mainMenu = menuBar.add(new JMenu(getString("HelpMenu.help_label")));

	if(menuBuildDepth == 0)
	{
		if(onWindows) mainMenu.setFont(MibGenDialog.FONT);
        
		mainMenu.setMnemonic(getMnemonic("HelpMenu.help_mnemonic"));
		mainMenu.getAccessibleContext().setAccessibleDescription(getString("HelpMenu.accessible_description"));
		menuItem = createMenuItem(mainMenu, "HelpMenu.about_label", "HelpMenu.about_mnemonic",
		      "HelpMenu.about_accessible_description", new AboutAction(this, this));
	}

        //add last project
        String lastProject = getConfigValue("lastProject");

	if(menuBuildDepth == 0)
	{
		// The last project entry's text and action command are both the stored lastProject value,
		// unlike other items, whose command is resource text.
		if (lastProject != null && lastProject.length() > 0)
		{
			fileMenu.addSeparator();
			JMenuItem projectMenuItem = new JMenuItem(getConfigValue("lastProject"));
			fileMenu.add(projectMenuItem);
			projectMenuItem.setActionCommand(getConfigValue("lastProject"));
			menuItem = createMenuItem(projectMenuItem, "FileMenu.lastProject_mnemonic",
			      "FileMenu.lastProject_accessible_description", controller);
			menuItem.setIcon(createImageIcon("document.gif", "project"));
		}
	}
	
	// applet doesn't need exit and additional separator 
	if(menuBuildDepth == 0 ? !isApplet() : lastProject.length() == 0)
	{
		// Above depth 0, Exit is added only when lastProject is empty.
		fileMenu.addSeparator();

		menuItem = createMenuItem(fileMenu, "FileMenu.exit_label", "FileMenu.exit_mnemonic",
		      "FileMenu.exit_accessible_description", new ExitAction(this, this));
		menuItem.setIcon(createImageIcon("exit.gif", "exit"));
	}

	// Raising the depth makes later createMenus calls build reduced menus whose items are
	// disabled.
	if (CounterHolder.pduCounter != 0)
	{
menuBuildDepth++;
}

	return menuBar;
    }

    private static String getConfigValue(String key)
    {
	return (MibGenDialog.getConfig(key));
    }

    /**
     * Text and action command are both the resource text for label, and the item is added to menu
     * before the overload applies the mnemonic and listener.
     */
    public JMenuItem createMenuItem(JMenu menu, String label,
                          String mnemonic, String accessibleDescription, ActionListener listener)
    {
        JMenuItem menuItem = new JMenuItem(getString(label));
        menu.add(menuItem);
        menuItem.setActionCommand(getString(label));

	return createMenuItem(menuItem,  mnemonic, accessibleDescription, listener);

    }

    public JMenuItem  createMenuItem(JMenuItem menuItem,
                          String mnemonic, String accessibleDescription, ActionListener listener)
    {


        menuItem.setMnemonic(getMnemonic(mnemonic));
        menuItem.getAccessibleContext().setAccessibleDescription(getString(accessibleDescription));

	// At depth 0 the listener is attached and a null listener disables the item; above 0 every
	// item is disabled and gets no listener.
	if(menuBuildDepth == 0)
	{
	   menuItem.addActionListener(listener);
	   if (listener == null)
	   {
		menuItem.setEnabled(false);
	   }
	}
	else menuItem.setEnabled(false);

	if(onWindows)
	{
		menuItem.setFont(MibGenDialog.FONT);
	}

        return menuItem;
    }
  
    /**
     * Registers the controller panel and shows it in demoPanel immediately.
     */
    public void preloadFirstDemo()
    {
        setDemo(addDemo(controller));
    }

    public BasePanel addDemo(BasePanel demo)
    {
        this.demos.addElement(demo);
        SwingUtilities.invokeLater(new AddDemoTask(this, this, demo));

        return demo;
    }


    /**
     * Swaps demoPanel's content for the given panel; nothing is revalidated here, and the first
     * call runs before showUIApp packs the frame.
     */
    public void setDemo(BasePanel demo)
    {
        this.currentDemo = demo;
        this.demoPanel.removeAll();
        this.demoPanel.add(demo.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Does nothing for an applet. Otherwise it adds this panel to the frame, packs it and centres
     * it: a frame packed to 800x550 on a 1920x1080 screen is placed at (560, 265).
     */
    public void showUIApp()
    {

	if(!isApplet())
	{
		JFrame frame = getFrame(); 
		if(menuBuildDepth != 0 || frame != null)
		{
			frame = getFrame();

			frame.setTitle(getString("Frame.title"));

			Container content = frame.getContentPane();

			content.add(this, BorderLayout.CENTER);

			frame.pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			getFrame().setLocation(screenSize.width/2 - frame.getSize().width/2, screenSize.height/2 - frame.getSize().height/2);

			getFrame().show();
		}
	}
    }
    
    /**
     * The label is always created, but the window only at depth 0 outside an applet; for an applet
     * it returns early and showSplashScreen shows the label inside this panel.
     */
    public void createSplashScreen()
    {

	splashLabel = new JLabel(createImageIcon("Splash.gif", "Splash.accessible_description"));

	if(menuBuildDepth == 0)
	{
		if(isApplet()) return;

		splashWindow = new JWindow();
		splashWindow.getContentPane().add(splashLabel);
	}

        splashWindow.pack();
        Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        splashWindow.setLocation(screenSize.width/2 - splashWindow.getSize().width/2, screenSize.height/2 - splashWindow.getSize().height/2);
    }

    /**
     * Outside an applet this shows the splash window; in an applet it adds the label at CENTER and
     * validates so the label is laid out.
     */
    public void showSplashScreen()
    {
	if(menuBuildDepth == 0)
	{
		if(!isApplet())
		{ 
			splashWindow.show();
			return;
		}

		add(splashLabel, BorderLayout.CENTER);
		validate();
	}

        repaint();
    }

    // destroys splash
    public void hideSplash()
    {
	// Outside an applet the window is hidden and released; the label reference is cleared unless
	// the applet branch returns first.
	if(menuBuildDepth == 0)
	{
		if(isApplet()) return;
		splashWindow.setVisible(false);
		splashWindow = null;
	}

	splashLabel = null;
    } 


    public boolean isApplet()
    {
        return (applet != null);
    }
    
    public MibGenApplet getApplet()
    {
        return applet;
    }

    public static JFrame getFrame()
    {
         return frame;
    }

    public JMenuBar getMenuBar()
    {
        return menuBar;
    }

    /**
     * Returns the frame's content pane, else the applet's, cached at depth 0 once found; above
     * depth 0 only the cached value, possibly null, is returned.
     */
    public Container getContentPane()
    {
	if (menuBuildDepth == 0)
	{
		if(cachedContentPane == null)
		{
    		    if(getFrame() != null)
			cachedContentPane = getFrame().getContentPane();
		    else if(getApplet() != null)
			cachedContentPane = getApplet().getContentPane(); 
		}

		return cachedContentPane;
	}
	else return cachedContentPane;
    }

    /**
     * Returns an untitled, unsized frame whose close button runs shutdown and exits; showUIApp
     * later titles, fills and shows it.
     */
    public static JFrame createFrame()
    {


        JFrame frame = new JFrame();

        WindowCloseExitListener app = new WindowCloseExitListener();
        
        frame.addWindowListener(app);


        return frame;

    }

    /**
     * Callable from any thread; a queued StatusUpdateTask applies the text on the event thread.
     */
    public void setStatus(String msg)
    {
        SwingUtilities.invokeLater(new StatusUpdateTask(this, this, msg));
    }
    
    /**
     * Never returns null: a missing key or bundle, both raised as MissingResourceException inside
     * the try, is logged and yields "Could not find resource: " plus the key.
     */
    public static String getString(String key)
    {
        String text = null;
        try
	{
            text = getResourceBundle().getString(key);
        }
	catch (MissingResourceException e)
	{
	    Logger.error(e);
        }
        if (text == null)
	{
            text = "Could not find resource: "+key + "  ";
        }

        return text;
    } 

    public static java.util.ResourceBundle getResourceBundle()
    {

        if (resourceBundle == null) {
            //load the properties resource bundle
            resourceBundle = ResourceBundle.getBundle("resources.mibgen");
        }
        if (resourceBundle == null)
	{
            throw new RuntimeException("Cannot find MibGen resources");
        }
        return resourceBundle;
    }

    /**
     * Takes the first character of the resource text, so a missing key yields "C" from the
     * fallback text, and empty text throws StringIndexOutOfBoundsException.
     */
    public char getMnemonic(String key)
    {   
        return (getString(key)).charAt(0);
    }


    /**
     * Loads the image from the classpath under /resources/images/; a missing file makes
     * getResource return null and the ImageIcon constructor fail.
     */
    public ImageIcon createImageIcon(String filename, String description)
    {
	String path = "/resources/images/" + filename;
	ImageIcon icon = new ImageIcon(getClass().getResource(path));
        icon.setDescription(description);
        return icon;
    }   


    public void debug(String msg)
    {

if(debugEnabled)
{
}
    }

    private static void stopProcessAndSaveConfig()
    {

	// At depth 0 the shared agent process is destroyed if one is set; the controller then saves
	// configuration, so initializeDemo must have run.
	Process agentProcess = MibGenDialog.agentProcess;

	if(menuBuildDepth == 0)
	{
		if(agentProcess != null)
		{
			agentProcess = MibGenDialog.agentProcess;
			agentProcess.destroy();
		}
	}
	else agentProcess.destroy();

	controller.saveConfig();
    }

    /**
     * Common exit path for ExitAction and WindowCloseExitListener, both of which call System.exit
     * right after it returns.
     */
    static void shutdown()
    {
	stopProcessAndSaveConfig();
    }

    /**
     * These static accessors let package classes such as AboutAction and StatusUpdateTask reach
     * private fields; setAboutDialog returns the value it stored.
     */
    static JTextField getStatusField(UIApp uiApp) {
	return uiApp.statusField; 
    }

    static JDialog getAboutDialog(UIApp uiApp) {
	return uiApp.aboutDialog; 
    }

    static JDialog setAboutDialog(UIApp uiApp, JDialog aboutDialog) {
	return uiApp.aboutDialog = aboutDialog; 
    }

}
