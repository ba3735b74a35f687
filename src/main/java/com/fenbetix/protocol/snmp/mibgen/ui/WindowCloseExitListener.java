/*
 * Attached to the frame by createFrame; closing the window runs shutdown, then exits with status
 * 0.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseExitListener extends WindowAdapter
{
    public void windowClosing(WindowEvent evt)
    {
	UIApp.shutdown();
        System.exit(0);
    }
}
