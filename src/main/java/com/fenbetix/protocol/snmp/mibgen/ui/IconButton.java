/*
 * A Swing button that shows an icon and always reports a vertical alignment of 0.5, so box layouts
 * centre it vertically.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import javax.swing.Icon;
import javax.swing.JButton;

class IconButton extends JButton
{
    private final UIApp app;

    IconButton(UIApp app, Icon icon)
    {
        super(icon);
        this.app = app;
    }

    public float getAlignmentY()
    {
        return 0.5f;
    }
}
