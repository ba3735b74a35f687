/*
 * Menu action that runs UIApp.shutdown before ending the JVM with status 0, so the agent process
 * is stopped and configuration is saved first.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction extends AbstractAction
{

    UIApp app;

    private final UIApp owner;

    protected ExitAction(UIApp owner, UIApp app)
    {

        super("ExitAction");
	this.owner = owner;
        this.app = app;
    }
    
    public void actionPerformed(ActionEvent event)
    {
	UIApp.shutdown();
        System.exit(0);
    }
    
}
