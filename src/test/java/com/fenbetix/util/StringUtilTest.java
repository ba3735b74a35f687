/*
 * Pins the behaviour of small helpers in StringUtil, NumberUtil, HexConverter, ElapsedTime,
 * ArrayUtils and IntKeyMap, each test with a few direct input and output pairs.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** The string and number rules the SNMP configuration and MIB code rest on. */
public class StringUtilTest {

	@Test
	public void digitsAndNumbers() {
		// isDigit accepts only digits, so an empty string or a sign fails. isNumeric accepts a
		// leading minus but not a decimal point.
		assertTrue(StringUtil.isDigit("0123"));
		assertFalse(StringUtil.isDigit(""));
		assertFalse(StringUtil.isDigit("-1"));
		assertTrue(StringUtil.isNumeric("-15"));
		assertFalse(StringUtil.isNumeric("1.5"));
		assertFalse(NumberUtil.isDigit(null));
	}

	@Test
	public void boolValuesOfConfigFiles() {
		// getBool trims and accepts a capitalised "Yes"; null gives false.
		assertTrue(StringUtil.getBool(" Yes "));
		assertTrue(StringUtil.getBool("true"));
		assertFalse(StringUtil.getBool("no"));
		assertFalse(StringUtil.getBool(null));
	}

	@Test
	public void replaceRemoveAndTrailingNulls() {
		// replaceString swaps every " 0x" for "-", which already gives "00-1A-2B", so the trailing
		// replace finds no spaces.
		assertEquals("00-1A-2B", StringUtil.replaceString("00 0x1A 0x2B", " 0x", "-").replace(' ', '-'));
		assertEquals("RowIndex", StringUtil.remove("IMPLIED RowIndex", "IMPLIED ").trim());
		// The char overload drops every dot.
		assertEquals("1011", StringUtil.remove("1.0.1.1", '.'));
		// Zero bytes at the end are dropped before the bytes become a string.
		assertEquals("abc", StringUtil.removeTrailingNull(new byte[] {'a', 'b', 'c', 0, 0}));
		assertTrue(StringUtil.equals(null, null));
		assertFalse(StringUtil.equals("a", null));
	}

	@Test
	public void hexAddressesToBytes() {
		// Pairs may be separated by ':' or '-' or not at all, and a single-digit group such as "1"
		// still gives one byte.
		assertArrayEquals(new byte[] {0, 0x1a, (byte) 0xff}, HexConverter.toBytes("00:1A:ff"));
		assertArrayEquals(new byte[] {0, 0x1a, (byte) 0xff}, HexConverter.toBytes("001aff"));
		assertArrayEquals(new byte[] {1, 2}, HexConverter.toBytes("1-2"));
	}

	@Test
	public void elapsedTimeAndReverse() {
		// 26 hours, 3 minutes, 4.5 seconds shows as one day plus 02:03:04, with milliseconds as
		// hundredths (.50). Zero uses the plural "days".
		assertEquals("1 day, 02:03:04.50", new ElapsedTime(((26 * 60 + 3) * 60 + 4) * 1000L + 500).toString());
		assertEquals("0 days, 00:00:00.00", new ElapsedTime(0).toString());
		int[] a = {1, 2, 3};
		ArrayUtils.reverse(a);
		assertArrayEquals(new int[] {3, 2, 1}, a);
	}

	/** IntKeyMap keeps every key through growth, negative keys included. */
	@Test
	public void intKeyMapPutGetRemove() {
		IntKeyMap map = new IntKeyMap();
		// The keys run from -50 to 49, 100 in all; each put returns null because every key is new.
		for (int i = -50; i < 50; i++) {
			assertNull(map.put(i, "v" + i));
		}
		assertEquals(100, map.size());
		assertEquals("v-7", map.get(-7));
		assertEquals("v3", map.put(3, "w"));
		assertEquals("w", map.remove(3));
		assertNull(map.get(3));
		assertEquals(99, map.size());
	}
}
