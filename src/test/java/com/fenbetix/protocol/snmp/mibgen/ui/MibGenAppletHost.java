package com.fenbetix.protocol.snmp.mibgen.ui;

import javax.swing.JFrame;

/**
 * Does an applet host's part for MibGenApplet: puts it in a frame and calls init and start.
 */
public class MibGenAppletHost
{
    public static JFrame show()
    {
        JFrame frame = new JFrame("MibGenApplet");
        MibGenApplet applet = new MibGenApplet();
        frame.getContentPane().add(applet);
        // init comes before start, as a host would call them, and both come before pack so the
        // frame is sized to the built panel.
        applet.init();
        applet.start();
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    public static void main(String[] args)
    {
        // EXIT_ON_CLOSE is set only when run on its own. show() leaves the frame disposable for
        // tests.
        show().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
