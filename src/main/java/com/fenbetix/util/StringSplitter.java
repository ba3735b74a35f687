package com.fenbetix.util;

import java.util.ArrayList;

/**
 * Splits a string into the tokens between a separator character.
 */
public class StringSplitter {

	private StringSplitter() {
	}

	/**
	 * Every token, empty ones included, untrimmed. For example "a..b" on '.' gives {"a", "", "b"}.
	 */
	public static String[] parse(String s, char separator) {
		return parse(s, separator, false, false);
	}

	public static String[] parse(String s, char separator, boolean trim) {
		return parse(s, separator, trim, false);
	}

	/**
	 * @param trim      trims each token (whitespace and line ends)
	 * @param skipEmpty leaves out tokens that are empty (after trimming)
	 * @return the tokens, or null when s is null
	 */
	public static String[] parse(String s, char separator, boolean trim, boolean skipEmpty) {
		if (s == null) {
			return null;
		}
		ArrayList tokens = new ArrayList();
		int start = 0;
		// Runs once more after the last separator. So "a." gives {"a", ""}, and a string with no
		// separator gives one token.
		while (true) {
			int end = s.indexOf(separator, start);
			String token = end < 0 ? s.substring(start) : s.substring(start, end);
			if (trim) {
				token = token.trim();
			}
			// With skipEmpty, a string made only of separators and blanks gives an array of length
			// 0 rather than one empty token.
			if (!skipEmpty || token.length() > 0) {
				tokens.add(token);
			}
			if (end < 0) {
				break;
			}
			// A separator as the last character makes start equal s.length(), and substring then
			// gives a final token of length 0.
			start = end + 1;
		}
		return (String[]) tokens.toArray(new String[tokens.size()]);
	}
}
