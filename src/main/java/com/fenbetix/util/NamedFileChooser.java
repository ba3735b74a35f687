package com.fenbetix.util;

/**
 * A Swing file chooser opened on a given folder.
 */
public class NamedFileChooser extends DefaultFileChooser {

	/**
	 * Same as DefaultFileChooser(dir); a null dir opens the user's default folder.
	 */
	public NamedFileChooser(String dir) {
		super(dir);
	}
}
