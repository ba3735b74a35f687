package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;

/**
 * Factory of default file choosers.
 */

public class FileChooserFactory {
	public static final MenuIcon EMPTY_MENU_ICON = new MenuIcon(23, 22);

	/**
	 * Package-visible flag that this class only stores; its meaning is set by callers.
	 */
	private static boolean chooserFlag = false;

	static boolean isChooserFlag() {
		return chooserFlag;
	}

	static boolean setChooserFlag(boolean flag) {
		return chooserFlag = flag;
	}

	/**
	 * Shared by every chooser created afterwards. Null means each chooser uses its own default.
	 */
	private static String defaultDirectory;

	public static JFileChooser createJFileChooser() {
		if (defaultDirectory == null) {
			return new DefaultFileChooser();
		} else {
			return new DefaultFileChooser(defaultDirectory);
		}
	}

	public static JFileChooser createJFileChooser(String dir) {
		return new NamedFileChooser(dir);
	}

	/**
	 * Create a native file chooser.
	 * 
	 * @param frame
	 *            the parent UI
	 * @param forSaving if true, open for saving; otherwise open
	 * for loading
	 */
	public static FileDialog createFileChooser(Frame frame, boolean forSaving) {
		return createFileChooser(frame, forSaving, true);
	}

	/**
	 * Create a native file chooser.
	 * 
	 * @param frame
	 *            the parent UI
	 * @param forSaving
	 *            if true, open for saving; otherwise open for loading.
	 * @param multipleLoading
	 *            if true, open for multiple loading; otherwise open
	 */
	public static FileDialog createFileChooser(Frame frame, boolean forSaving,
			boolean multipleLoading) {

		String title = null;

		FileDialog fileDialog;
		if (defaultDirectory == null) {
			fileDialog = new AwtFileDialog(frame, null);
		} else {
			fileDialog = new AwtFileDialog(frame, defaultDirectory);
		}

		if (forSaving) {
			fileDialog.setMode(FileDialog.SAVE);
		} else {
			if (multipleLoading) {

				// Looked up by reflection, so this compiles and runs where FileDialog has no
				// setMultipleMode. On failure the dialog stays in single-selection mode.
				try {
					Method method = FileDialog.class.getDeclaredMethod(
							"setMultipleMode", new Class[] { boolean.class });

					method.invoke(fileDialog, new Object[] { Boolean.TRUE });

				} catch (Exception e) {
					Logger.error(e);
				}

			}
		}

		return fileDialog;
	}
	
	/**
	 * Reads the selected files through the reflected getFiles method. Returns null when the call
	 * fails.
	 */
	public static File[] getSelectedFiles(FileDialog fd) {
		try {

			Method method = FileDialog.class.getMethod("getFiles",
					new Class[] {});

			return (File[]) method.invoke(fd, new Object[] {});

		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
        static String setDefaultDirectory(String dir) {
        	return defaultDirectory = dir;
        }	
}
