/*
 * Keeps a JPanel together with the owning UIApp and a resource name. getString looks text up
 * through UIApp's static getString. getName appends ".name" to the resource name, so "main" gives
 * "main.name". createHorizontalPanel builds a BoxLayout row to nest inside the panel.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Base of the panels UIApp shows: holds the panel and reaches the application's resources.
 */
public class BasePanel
{
    /**
     * These three sizes are public and not final, so any code can reassign them for every panel.
     */
    public static Dimension HGAP5 = new Dimension(5, 1);
    public static Dimension VGAP10 = new Dimension(1, 10);
    public static Dimension VGAP30 = new Dimension(1, 30);

    private UIApp app;
    private String resourceName;
    private JPanel panel = new JPanel();

    public BasePanel(UIApp app, String resourceName, String iconPath)
    {
        this.app = app;
        this.resourceName = resourceName;
    }

    public JPanel getPanel()
    {
        return panel;
    }

    public String getString(String key)
    {
        return UIApp.getString(key);
    }

    public UIApp getUIApp()
    {
        return app;
    }

    public String getName()
    {
        return resourceName + ".name";
    }

    /**
     * Children are laid out left to right. The top and left alignments set here decide where this
     * panel sits inside a parent BoxLayout. threeD adds a lowered bevel border.
     */
    public JPanel createHorizontalPanel(boolean threeD)
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setAlignmentY(Component.TOP_ALIGNMENT);
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (threeD)
            p.setBorder(new BevelBorder(BevelBorder.LOWERED));
        return p;
    }
}
