package com.fenbetix.util;

import javax.swing.JFileChooser;

/**
 * A Swing file chooser, opened on the user's default folder or on a given one.
 */
public class DefaultFileChooser extends JFileChooser {

	public DefaultFileChooser() {
	}

	/**
	 * A null dir falls back to the user's default folder, as in JFileChooser.
	 */
	public DefaultFileChooser(String dir) {
		super(dir);
	}
}
