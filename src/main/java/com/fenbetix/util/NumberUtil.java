package com.fenbetix.util;

/**
 * Number helpers.
 */
public class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * Same rule as StringUtil.isDigit: at least one character, all 0-9.
	 */
	public static boolean isDigit(String s) {
		// Delegates, so both helpers agree on which strings are digits.
		return StringUtil.isDigit(s);
	}
}
