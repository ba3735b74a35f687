/*
 * An applet that fills its content pane with a UIApp panel and turns file names into URLs resolved
 * against the applet's code base, printing each resulting URL to standard output.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class MibGenApplet extends JApplet
{
    public void init()
    {
        getContentPane().setLayout(new BorderLayout());
        UIApp app = new UIApp(this);
        getContentPane().add(app, BorderLayout.CENTER);
    }

    public URL getURL(String filename)
    {
        URL codeBase = this.getCodeBase();
        URL url = null;
        try
        {
            // A relative name resolves against the code base directory; a string that is already
            // an absolute URL replaces the code base entirely.
            url = new URL(codeBase, filename);
            System.out.println(url);
        }
        catch (MalformedURLException e)
        {
            // Callers get null here, not an exception, so they must check the result before use.
            System.out.println("Error: badly specified URL");
            return null;
        }
        return url;
    }
}
