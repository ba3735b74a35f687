/*
 * Static file-system helpers that list a directory's files, create directories, read a file one
 * char per byte, write a string to a file, join a directory and a file name, and delete directory
 * trees. deleteDirectory, deleteContents and deleteEntry call one another recursively, so a tree
 * is removed from the bottom up, and each directory is deleted only after its contents.
 */
package com.fenbetix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * A plain file gives a one-element array holding the path as passed in. A path that is neither
	 * a file nor a directory gives null. For a directory, only its direct non-directory entries
	 * are listed, as full paths or bare names; an unlistable directory adds no names.
	 */
	public static String[] getFileNames(String dir, boolean fullpath) {
		File f = new File(dir);

		if (!f.isDirectory()) {
			if (!f.isFile()) {
				return null;
			} else {
				return new String[] { dir };
			}

		}

		File[] lstFiles = f.listFiles();

		LineBuffer lst = new LineBuffer();

		for (int i = 0; lstFiles != null && i < lstFiles.length; i++) {

			if (lstFiles[i].isDirectory())
				continue;

			if (fullpath) {
				lst.add(lstFiles[i].getAbsolutePath());
			} else {
				lst.add(lstFiles[i].getName());
			}
		}

		return lst.toArray();
	}

	public static void createDirectory(String dir) throws IOException {
		File f = new File(dir);

		// Any existing path returns quietly, even one that is a file. mkdirs also creates any
		// missing parent directories.
		if (f.exists()) {
			return;
		}

		boolean result = f.mkdirs();

		if (!result) {
			throw new IOException("Can't create directory.");
		}
	}

	public static void walk(File path) {
		if (path.isDirectory()) {
			File[] lstFiles = path.listFiles();
			if (null == lstFiles) {
				// lstFiles could be null if application is not allowed to access
			} else {
				for (int i = 0; i < lstFiles.length; i++) {
					walk(lstFiles[i]);
				}
			}

		}
	}

	public static void main(String[] args) {
		String[] names = getFileNames("d:/temp/api", true);
		for (int i = 0; i < names.length; i++) {
			String s = names[i];

		}
	}

	/**
	 * Each byte becomes one char with no charset decoding. Any IOException gives null.
	 */
	public static String readFile(String fullPath) {
		try {
			BufferedInputStream dis = new BufferedInputStream(
					new FileInputStream(fullPath));

			StringBuffer sb = new StringBuffer();
			byte[] buf = new byte[16384];

			for (;;) {
				int bytesRead = dis.read(buf, 0, buf.length);
				if (bytesRead < 0) {
					break;
				}

				for (int i = 0; i < bytesRead; i++) {
					sb.append((char) buf[i]);
				}
			}

			dis.close();
			return sb.toString();
		} catch (IOException e) {		
			return null;
		}

	}

	public static void writeFile(String fullPath, String contents)
			throws IOException {
		
		// An existing file is overwritten.
		FileOutputStream fos = new FileOutputStream(fullPath);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bos.write(StringUtil.toBytes(contents));
		bos.close();		
		
	}

	public static String getFullPath(String dir, String fileName) {
		// Avoids a doubled separator, so "dir/" and "dir" both give "dir/f" for "f" where the
		// separator is '/'.
		if (dir.endsWith(File.separator)) {
			return dir + fileName;
		} else {
			return dir + File.separator + fileName;
		}
	}

	public static void deleteDirectory(File f) throws IOException {
		if (!f.exists()) {
			return;
		}

		// File.delete fails on a directory that is not empty, so its contents must go first. A
		// path that does not exist is a no-op.
		deleteContents(f);
		if (!f.delete()) {
			throw new IOException("Unable to delete directory " + f + ".");
		}
	}

	private static void deleteContents(File f) throws IOException {

		if (!f.exists()) {
			throw new IllegalArgumentException(f + " does not exist");
		}

		if (!f.isDirectory()) {
			throw new IllegalArgumentException(f + " is not a directory");
		}

		File[] subFiles = f.listFiles();

		if (subFiles == null) {
			throw new IOException("Failed to list contents of " + f);
		}

		// A failed entry does not stop the loop; the remaining entries are still tried, and only
		// the last exception is rethrown.
		IOException exception = null;

		for (int i = 0; i < subFiles.length; i++) {
			File subFile = subFiles[i];
			try {
				deleteEntry(subFile);
			} catch (IOException ioe) {
				exception = ioe;

				continue;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}

	private static void deleteEntry(File child) throws IOException {

		if (child.isDirectory()) {
			deleteDirectory(child);
		} else {
			// Existence is checked before deleting, so a file that had already vanished raises
			// FileNotFoundException, while one that could not be removed raises IOException.
			boolean wasDeleted = child.exists();
			if (!child.delete()) {
				if (!wasDeleted) {

					throw new FileNotFoundException("File does not exist: "
							+ child);
				}
				String message = "Unable to delete file: " + child;
				throw new IOException(message);
			}
		}
	}

}
