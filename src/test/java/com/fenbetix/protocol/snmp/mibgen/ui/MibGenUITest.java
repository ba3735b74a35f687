/*
 * Drives the agent builder's window end to end. startBuilder launches UIApp once for the whole
 * class, with user.home pointed at a temporary folder. Every test then acts through menu items,
 * accelerator keys and file dialogs on the Swing event thread, and polls for the outcome with
 * waitFor. The tests share the static app and dlg and the one dialog's fields, so each test sets
 * the fields it depends on through fill. exitSavesConfig runs main in a second JVM, so that the
 * builder's exit path can end that process and write its config file. Without a display, every
 * test is skipped.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import static org.junit.Assert.*;

import com.fenbetix.protocol.snmp.mibgen.Flags;
import com.fenbetix.util.LogCapture;
import com.fenbetix.util.MibParser;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The builder's jobs, driven through its menu items and keys (run under xvfb-run).
 */
public class MibGenUITest
{
    /**
     * Temporary folder used as user.home, so project files, .mibgen and the builder's config land
     * there instead of the real home.
     */
    static File home;
    /**
     * Read at class load, before startBuilder replaces the property, and put back in stopBuilder.
     */
    static String userHome = System.getProperty("user.home");
    static UIApp app;
    static MibGenDialog dlg;
    /**
     * Absolute, because the builder resolves relative paths against ~/.mibgen, as pathRules shows.
     */
    static final String EXAMPLE_MIB = new File("src/test/resources/mibs/good/EXAMPLE-MIB.txt").getAbsolutePath();

    @BeforeClass
    public static void startBuilder() throws Exception
    {
        // Assume skips all the tests instead of failing them when there is no display.
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        home = Files.createTempDirectory("mibgen-home").toFile();
        System.setProperty("user.home", home.getPath()); // read when MibGenDialog loads
        // Keeps the FileDialog drawn with AWT components, which button() searches for the dialog's
        // OK button.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        UIApp.main(new String[0]);
        // The frame may not be showing yet when main returns, so this polls for up to a minute.
        waitFor(() -> UIApp.getFrame().isShowing());
        dlg = UIApp.controller;
        app = dlg.getUIApp();
    }

    @AfterClass
    public static void stopBuilder()
    {
        System.setProperty("user.home", userHome);
        MibParser.setToGetRealSyntax(false);
        MibParser.unloadAllMibs();
        // dlg is still null when startBuilder stopped early, for example on the headless skip, and
        // then there is no frame to dispose.
        if (dlg != null)
            UIApp.getFrame().dispose();
    }

    static void waitFor(Callable<Boolean> c) throws Exception
    {
        // Polls every 100 ms; the assertion fails once 60 seconds pass without the condition
        // holding, and an exception from the condition propagates at once.
        for (long end = System.currentTimeMillis() + 60000; !c.call(); Thread.sleep(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    static JMenuItem item(JMenuBar bar, String command)
    {
        // Looks only at the top-level items of each menu and matches on the action command; null
        // entries such as separators are skipped, and a missing command fails the test.
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null && command.equals(menu.getItem(j).getActionCommand()))
                    return menu.getItem(j);
        }
        throw new AssertionError("no menu item " + command);
    }

    static void click(String command)
    {
        JMenuItem item = item(app.getMenuBar(), command);
        // Uses invokeLater rather than invokeAndWait, so a click that opens a modal dialog cannot
        // block the test thread; callers poll for the result instead.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Presses a function key the way the window gets it: through the menu item's accelerator. */
    static void key(int code, String command) throws Exception
    {
        // First checks that the item is bound to the bare function key, then sends the frame a
        // KEY_PRESSED event with no modifiers for that key.
        assertEquals(KeyStroke.getKeyStroke(code, 0), item(app.getMenuBar(), command).getAccelerator());
        SwingUtilities.invokeAndWait(() -> app.dispatchEvent(
            new KeyEvent(app, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Depth-first search for the first AWT Button labelled OK, Save or Open, returning null when
     * there is none; a match found inside a child container is searched for twice, once to test it
     * and once to return it.
     */
    static Button button(Container c)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof Button && ((Button) k).getLabel().matches("OK|Save|Open"))
                return (Button) k;
            if (k instanceof Container && button((Container) k) != null)
                return button((Container) k);
        }
        return null;
    }

    /** Answers the open FileDialog with file, as a user picking it would. */
    static void answerFileDialog(File file) throws Exception
    {
        // A one-element array, so the lambda can store the dialog it finds.
        FileDialog[] d = new FileDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing())
                    d[0] = (FileDialog) w;
            return d[0] != null;
        });
        // On the event thread, so it follows the dialog's own set-up at show time, which sets its folder.
        SwingUtilities.invokeAndWait(() -> {
            d[0].setDirectory(file.getParent() + File.separator);
            d[0].setFile(file.getName());
        });
        // Searches every showing window, not only d[0], and takes the first one holding a matching
        // button.
        Button ok = null;
        for (Window w : Window.getWindows())
            if (ok == null && w.isShowing())
                ok = button(w);
        Button button = ok;
        // Fires the button's action event directly on the event thread instead of simulating a
        // mouse click.
        SwingUtilities.invokeAndWait(() ->
            button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
        // Returns only after the dialog has closed, by which point the builder has been handed the
        // chosen file.
        waitFor(() -> !d[0].isShowing());
    }

    static void fill(String pkg, String dir, String mibs) throws Exception
    {
        // Sets the four fields on the event thread; the compiler output folder is always
        // dir/classes, which compileRunAndStop relies on.
        SwingUtilities.invokeAndWait(() -> {
            dlg.packageField.setText(pkg);
            dlg.directoryField.setText(dir);
            dlg.mibFilesField.setText(mibs);
            dlg.compilerDirectoryField.setText(dir + "/classes");
        });
    }

    static boolean results(String text)
    {
        return dlg.resultArea.getText().contains(text);
    }

    @Test
    public void newSaveAndOpenProject() throws Exception
    {
        File project = new File(home, "p.properties");
        fill("com.example.p", home + "/src", "a.mib, b.mib");
        // Selects agent type index 2 and the prefix box, so the saved file should hold agentType=2
        // and prefix=yes.
        SwingUtilities.invokeAndWait(() -> { dlg.agentTypeButtons[2].setSelected(true); dlg.prefixCheckBox.setSelected(true); });
        click(UIApp.SAVE_PROJECT);
        answerFileDialog(project);
        Properties p = new Properties();
        // Reloads p on each try until all three keys can be read back.
        waitFor(() -> {
            // the file may exist before the builder has finished writing it
            try (FileInputStream in = new FileInputStream(project))
            {
                p.load(in);
            }
            catch (Exception e)
            {
                return false;
            }
            return p.getProperty("packageName") != null && p.getProperty("agentType") != null && p.getProperty("prefix") != null;
        });
        assertEquals("com.example.p", p.getProperty("packageName"));
        assertEquals("2", p.getProperty("agentType"));
        assertEquals("yes", p.getProperty("prefix"));

        click(UIApp.NEW_PROJECT);
        // A new project empties the package field and selects the first agent type again.
        waitFor(() -> dlg.packageField.getText().isEmpty() && dlg.agentTypeButtons[0].isSelected());

        click(UIApp.OPEN_PROJECT);
        answerFileDialog(project);
        waitFor(() -> "a.mib, b.mib".equals(dlg.mibFilesField.getText()));
        assertTrue(dlg.agentTypeButtons[2].isSelected());
        // Opening the project also sets the static workDir to the package's folder under the
        // source directory.
        assertEquals(Flags.getSourceDirectory(home + "/src", "com.example.p"), MibGenDialog.workDir);
    }

    @Test
    public void projectFileRules() throws Exception
    {
        // prefix and merge are required: without them the file is reported as corrupt
        File bad = new File(home, "bad.properties");
        // Only packageName and mibFiles are written, with no prefix or merge.
        Files.write(bad.toPath(), "packageName=x\nmibFiles=m.mib\n".getBytes());
        try (LogCapture log = new LogCapture(Level.ERROR))
        {
            // loadProject is called straight from the test thread, and it reports the problem
            // through the ERROR log instead of throwing.
            dlg.loadProject(bad);
            assertTrue(log.text(), log.text().contains("Corrupt project file"));
        }
        // an agent type out of 0..2 is corrupt too
        Files.write(bad.toPath(), "prefix=no\nmerge=no\nagentType=3\n".getBytes());
        try (LogCapture log = new LogCapture(Level.ERROR))
        {
            dlg.loadProject(bad);
            assertTrue(log.text(), log.text().contains("Corrupt project file"));
        }
    }

    @Test
    public void pathRules()
    {
        String sep = File.separator;
        // The dots of the package become separators below the base; an empty package leaves the
        // base unchanged.
        assertEquals("/base" + sep + "com" + sep + "x", Flags.getSourceDirectory("/base", "com.x"));
        assertEquals("/base", Flags.getSourceDirectory("/base", ""));
        // Surrounding spaces are trimmed and an absolute path is kept; a leading "~" is replaced
        // by the temporary home.
        assertEquals("/abs", dlg.resolvePath(" /abs "));
        assertEquals(home + "/src", dlg.resolvePath("~/src"));
        // relative paths are resolved against ~/.mibgen, an empty one is that folder itself
        assertEquals(new File(home, ".mibgen" + sep + "rel").getPath(), dlg.resolvePath("rel"));
        assertEquals(new File(home, ".mibgen" + sep + ".").getAbsolutePath(), dlg.resolvePath(""));
    }

    @Test
    public void about() throws Exception
    {
        // item() matches on action commands, so the About item's command must equal its label
        // string.
        click(UIApp.getString("HelpMenu.about_label"));
        waitFor(() -> UIApp.getAboutDialog(app) != null && UIApp.getAboutDialog(app).isShowing());
        assertEquals("About Agent Builder", ((java.awt.Dialog) UIApp.getAboutDialog(app)).getTitle());
        SwingUtilities.invokeAndWait(() -> UIApp.getAboutDialog(app).setVisible(false));
    }

    @Test
    public void generateReachesLicenceRefusal() throws Exception
    {
        // an empty MIB list is a harmless mistake
        fill("com.example.gen", home + "/gen", " ");
        // F6 must be the accelerator of GEN_CODE, otherwise key() fails before pressing it.
        key(KeyEvent.VK_F6, UIApp.GEN_CODE);
        waitFor(() -> results("No MIB files given."));
        // an empty package too: generation goes as far as the agent classes' expiry check
        fill("", home + "/gen", EXAMPLE_MIB);
        key(KeyEvent.VK_F6, UIApp.GEN_CODE);
        // Waits for the failure line to appear, then checks that the licence message is what
        // caused it.
        waitFor(() -> results("Code generation f"));
        assertTrue(dlg.resultArea.getText(), results("License expired"));
    }

    @Test
    public void compileRunAndStop() throws Exception
    {
        // the generator is refused today, so a stand-in Agent.java takes the generated one's place
        File src = new File(home, "run/com/example/run");
        // Matches the layout fill leads to: home/run plus the package path com/example/run.
        src.mkdirs();
        // The class prints the com.fenbetix.configDir property and then sleeps for a minute, so it
        // is still running when F9 stops it.
        Files.write(new File(src, "Agent.java").toPath(), ("package com.example.run; public class Agent {"
            + " public static void main(String[] a) throws Exception {"
            + " System.out.println(\"agent up \" + System.getProperty(\"com.fenbetix.configDir\"));"
            + " Thread.sleep(60000); } }").getBytes());
        fill("com.example.run", home + "/run", "");
        key(KeyEvent.VK_F7, UIApp.COMPILE);
        waitFor(() -> results("Compile finished ("));
        // The number in parentheses is the compile's exit status, and 0 is required.
        assertTrue(dlg.resultArea.getText(), results("Compile finished (0)"));
        assertTrue(new File(home, "run/classes/com/example/run/Agent.class").exists());

        key(KeyEvent.VK_F8, UIApp.RUN_AGENT);
        // Run is expected to pass the source folder's config subfolder as configDir.
        waitFor(() -> results("agent up " + src.getPath() + File.separator + "config"));
        key(KeyEvent.VK_F9, UIApp.STOP_AGENT);
        waitFor(() -> results("Snmp Agent finished ("));
        // After Stop, the builder no longer keeps the agent process in agentProcess.
        assertNull(MibGenDialog.agentProcess);
    }

    @Test
    public void appletHostShowsTheBuilder() throws Exception
    {
        // show builds a second applet, whose panel takes over UIApp.controller, so the next line
        // puts the shared dialog back for the other tests.
        JFrame frame = MibGenAppletHost.show();
        UIApp.controller = dlg; // the applet's panel replaced the shared controller
        MibGenApplet applet = (MibGenApplet) frame.getContentPane().getComponent(0);
        assertTrue(applet.getContentPane().getComponent(0) instanceof UIApp);
        frame.dispose();
    }

    @Test
    public void exitSavesConfig() throws Exception
    {
        // Starts a child JVM with the same classpath and the temporary home, running this class's
        // main.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "-Duser.home=" + home, MibGenUITest.class.getName())
            .inheritIO().start();
        // Exit status 0 means File, Exit ended the child; main's own fallback exits with 3.
        assertEquals(0, p.waitFor());
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, ".mibgen/mibgen.prop")))
        {
            config.load(in);
        }
        // The saved config must hold a width of 800.
        assertEquals("800", config.getProperty("width"));
    }

    /** Child of exitSavesConfig: starts the builder and chooses File, Exit. */
    public static void main(String[] args) throws Exception
    {
        UIApp.main(args);
        waitFor(() -> UIApp.getFrame().isShowing());
        // This runs only in the child, which never ran startBuilder, so app is set here.
        app = UIApp.controller.getUIApp();
        click(UIApp.getString("FileMenu.exit_label"));
        // If Exit has not ended the process within 30 seconds, exiting with 3 makes the parent's
        // assertion fail.
        Thread.sleep(30000);
        System.exit(3);
    }
}
