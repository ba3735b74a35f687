/*
 * Shows the About dialog for a UIApp. On first use at depth 0 it builds a non-modal dialog holding
 * the splash image above a text notice and stores it on the owner. It then packs the dialog,
 * places it near the app panel and shows it.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AboutAction extends AbstractAction
{

    UIApp app;
    
    private final UIApp owner;

    protected AboutAction(UIApp owner, UIApp  app)
    {

        super("AboutAction");
	this.owner = owner;
        this.app = app;
    }
    
    /**
     * Action listener called when "About" is selected
     */
    public void actionPerformed(ActionEvent ae) {
      
	// The dialog lives in the owner's field, so later invocations reuse it while it exists.
	Window aboutDialog = UIApp.getAboutDialog(owner);

	if(UIApp.menuBuildDepth == 0)
	{
		if (aboutDialog == null)
	        { 
			ImageIcon image = app.createImageIcon("Splash.gif", "AboutBox.accessible_description");
           		JLabel imageLabel = new JLabel(image);

			UIApp.setAboutDialog(owner, new JDialog(UIApp.getFrame(), UIApp.getString("AboutBox.title"), false));
			UIApp.getAboutDialog(owner).getContentPane().add(imageLabel,
		 		BorderLayout.CENTER);

                	JComponent infoPanel = new JLabel("<html>" + "<i>Agent Builder contains the JMX<sup>TM</sup> Technology.<br>" + "JMX and all JMX based trademarks and logos are trademarks<br> or registered trademarks of Sun Microsystems, Inc. in the U.S.<br>" + "and other countries.</i>");
			infoPanel.setBackground(Color.white);
			UIApp.getAboutDialog(owner).getContentPane().add(infoPanel, BorderLayout.SOUTH);

			JPanel panel=new JPanel();
			panel.setOpaque(false);
		}
		// This re-reads the field so the local refers to the dialog just stored on the owner.
		aboutDialog = UIApp.getAboutDialog(owner);
	}

	aboutDialog.pack();
	// For example, with the panel at screen (100, 200) the dialog's top-left corner lands at (110,
	// 210).
	Point p = app.getLocationOnScreen();
	UIApp.getAboutDialog(owner).setLocation(p.x+10,p.y+10);
	UIApp.getAboutDialog(owner).show();
    }
    
}
