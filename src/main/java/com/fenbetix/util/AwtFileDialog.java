package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * A native file dialog opened on a given folder, or on the platform's default when dir is null.
 */
public class AwtFileDialog extends FileDialog {

	public AwtFileDialog(Frame frame, String dir) {
		// FileDialog(Frame) opens in LOAD mode with an empty title.
		super(frame);
		if (dir != null) {
			setDirectory(dir);
		}
	}
}
