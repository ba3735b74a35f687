package com.fenbetix.util;

/**
 * String helpers. Conversions between text and bytes use the platform charset.
 */
public class StringUtil {

	private StringUtil() {
	}

	public static byte[] toBytes(String s) {
		return s == null ? null : s.getBytes();
	}

	public static String byteToString(byte[] b) {
		return b == null ? null : new String(b);
	}

	public static String newString(byte[] b) {
		return byteToString(b);
	}

	/**
	 * The text of b up to its last non-zero byte.
	 */
	public static String removeTrailingNull(byte[] b) {
		// Throws NullPointerException for null b. An array of only zero bytes gives a string of
		// length 0.
		int len = b.length;
		while (len > 0 && b[len - 1] == 0) {
			len--;
		}
		// Decodes with the platform charset, like the other byte conversions here.
		return new String(b, 0, len);
	}

	/**
	 * True when s has at least one character and every character is 0-9.
	 */
	public static boolean isDigit(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * A whole number: digits with an optional leading minus sign.
	 */
	public static boolean isNumeric(String s) {
		// Only one leading minus is stripped, so "-" and "--1" are false. A plus sign or a decimal
		// point also gives false.
		if (s != null && s.startsWith("-")) {
			s = s.substring(1);
		}
		return isDigit(s);
	}

	public static boolean isEmpty(String s) {
		// Unlike isDigit, whitespace-only strings also count as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * "true", "yes", "on" and "1" (any case, surrounding blanks ignored) are true; anything else,
	 * null included, is false.
	 */
	public static boolean getBool(String s) {
		if (s == null) {
			return false;
		}
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")
				|| s.equalsIgnoreCase("on") || s.equals("1");
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String cloneString(String s) {
		// Gives a distinct String object equal to s.
		return s == null ? null : new String(s);
	}

	public static String convertNull(String s) {
		return s == null ? "" : s;
	}

	public static String capitalizeFirstChar(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Replaces every occurrence of from in src by to.
	 */
	public static String replaceString(String src, String from, String to) {
		// An empty from is returned unchanged, because String.replace would insert to between
		// every character. A null to throws from String.replace.
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		return src.replace(from, to);
	}

	/**
	 * Removes every occurrence of sub from src.
	 */
	public static String remove(String src, String sub) {
		return replaceString(src, sub, "");
	}

	public static String remove(String src, char c) {
		return remove(src, String.valueOf(c));
	}
}
