package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to change the current demo displayed in the content pane
 */
public class SetDemoAction extends AbstractAction
{

    UIApp app;
    BasePanel demo;

    private final UIApp owner;

    public SetDemoAction(UIApp owner, UIApp app, BasePanel demo)
    {

        // The action name is taken from the panel's name, with no icon.
        super(demo.getName(), null);


	this.owner = owner;
        this.app = app;
        this.demo = demo;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        // Replaces the panel shown in the app's demo area.
        app.setDemo(demo);
    }

}
