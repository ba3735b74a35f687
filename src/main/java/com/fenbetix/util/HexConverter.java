package com.fenbetix.util;

/**
 * Converts hex text to bytes.
 */
public class HexConverter {

	private HexConverter() {
	}

	/**
	 * Hex text to bytes. With separators (':', '-', '.' or blanks), as in "00:1a:2B" or "0-1a-2b",
	 * each group is one byte; without, every two digits are one byte ("001a2b"), an odd count
	 * taking a leading 0.
	 * 
	 * @throws NumberFormatException for a character that is no hex digit
	 */
	public static byte[] toBytes(String hex) {
		String s = hex.trim();
		String[] groups = s.split("[:\\-.\\s]+");
		// A single group means no separator was found, so the text is cut into pairs.
		if (groups.length == 1) {
			// "abc" becomes "0abc", giving 0a, bc; an empty string gives an empty array.
			if (s.length() % 2 == 1) {
				s = "0" + s;
			}
			groups = new String[s.length() / 2];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = s.substring(2 * i, 2 * i + 2);
			}
		}
		byte[] bytes = new byte[groups.length];
		for (int i = 0; i < groups.length; i++) {
			// "ff" gives -1 as a byte.
			bytes[i] = (byte) Integer.parseInt(groups[i], 16);
		}
		return bytes;
	}
}
