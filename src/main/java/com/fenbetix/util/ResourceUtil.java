package com.fenbetix.util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Finds resources by name on the class path (names relative to its root, e.g. "RFC1213.MIB").
 */
public class ResourceUtil {

	private ResourceUtil() {
	}

	/**
	 * @return the resource's URL, or null when there is no such resource
	 */
	public static URL getResource(String name) {
		return ResourceUtil.class.getClassLoader().getResource(name);
	}

	public static Reader getResourceAsReader(String name) throws FileNotFoundException {
		// Uses this class's loader, so names are taken from the class path root and must not start
		// with a slash.
		InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException("Resource not found: " + name);
		}
		// Decodes with the platform charset. The caller must close the returned reader, which also
		// closes the stream.
		return new InputStreamReader(in);
	}
}
