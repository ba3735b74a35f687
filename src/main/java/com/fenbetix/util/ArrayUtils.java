package com.fenbetix.util;

/**
 * Array helpers.
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * Reverses the order of the elements in place.
	 */
	public static void reverse(int[] a) {
		// The indices meet in the middle, so an odd-length array keeps its centre element in
		// place.
		for (int i = 0, j = a.length - 1; i < j; i++, j--) {
			int t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
	}
}
