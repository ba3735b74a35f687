package com.fenbetix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HexDumpTest {

	private static String dump(byte[] buf) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HexDump.hexDump(buf, new PrintStream(out, true));
		return out.toString();
	}

	/** The job: 16 bytes a line, hex then the printable characters; trailing zeros left out. */
	@Test
	public void dumpsSixteenBytesALineToTheStream() {
		byte[] buf = "0123456789abcdefXY\u0001\u0000\u0000".getBytes();
		String[] lines = dump(buf).split("\\R");
		assertEquals(2, lines.length);
		assertEquals("30 31 32 33 34 35 36 37 38 39 61 62 63 64 65 66    0123456789abcdef", lines[0]);
		assertEquals("58 59 01" + repeat("   ", 13) + "    XY.", lines[1]);
		assertEquals("", dump(new byte[3]));
	}

	@Test
	public void decToHexHandlesNegativeBytes() {
		assertEquals("AB", HexDump.decToHex((byte) 0xAB));
		assertEquals("0F", HexDump.decToHex((byte) 0x0F));
	}

	private static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(s);
		}
		return b.toString();
	}
}
