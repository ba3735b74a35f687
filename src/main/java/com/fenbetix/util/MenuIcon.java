package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing, to keep menu items aligned.
 */
public class MenuIcon implements Icon {
	private final int width;
	private final int height;

	public MenuIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Paints nothing; the reported width and height alone reserve the space beside the menu text.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
}
