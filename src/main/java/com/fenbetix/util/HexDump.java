package com.fenbetix.util;

import java.io.PrintStream;

/**
 * HexDump utility.
 */
public class HexDump {

	private HexDump() {
	}

	/**
	 * Write hexdump of specified String to System.out.
	 */
	public static void hexDump(String s) {

		if (null == s) {
			return;
		}

		hexDump(s.getBytes());
	}

	/**
	 * Write hexdump of buf to ps
	 * 
	 * @param buf
	 *            byte[] this is the data to be output
	 * @param ps
	 *            PrintStream print the data out to this stream
	 */
	public static void hexDump(byte[] buf, PrintStream ps) {
		hexDump(buf, ps, null);
	}

	/**
	 * Write hexdump of packet buf to ps, or to output if it is not null
	 * 
	 * @param buf
	 *            byte[] this is the data to be output
	 * @param ps
	 *            PrintStream print the data out to this stream
	 */
	public static void hexDump(byte[] buf, PrintStream ps, DebugOutput output) {

		if (null == buf) {
			return;
		}

		// find last non-zero byte in packet and assume this is end
		int lastPacketElement = buf.length - 1;
		// Trailing zero bytes are treated as padding and are not printed. An all-zero buffer
		// prints nothing.
		while (lastPacketElement >= 0 && buf[lastPacketElement] == 0) {
			lastPacketElement--;
		}
		hexDump(buf, 0, lastPacketElement + 1, ps, output);
	}

	/**
	 * Performs offset=0,length=buf.length
	 */
	public static void hexDump(byte[] buf) {
		hexDump(buf, System.out);
	}

	/**
	 * offset = 0; reads length bytes from buf
	 */
	public static void hexDump(byte[] buf, int length) {
		if (null == buf) {
			return;
		}

		hexDump(buf, 0, length);
	}

	/**
	 * length of hex data in buf is specified by length and printed to stdout
	 */
	public static void hexDump(byte[] buf, int offset, int length) {

		if (null == buf) {
			return;
		}

		hexDump(buf, offset, length, System.out);
	}

	/**
	 * length of hex data in buf is specified by length and printed to
	 * PrintStream ps
	 */
	public static void hexDump(byte[] buf, int offset, int length,
			PrintStream ps) {
		hexDump(buf, offset, length, ps, null);
	}

	/**
	 * Write hexdump of the first length bytes from specified byte array buf to
	 * ps, or to output if it is not null
	 * 
	 * @param buf
	 *            byte[] the byte array to write out
	 * @param offset
	 *            int offset is the number of bytes to skip on the beginning
	 *            when dumping buf, this is useful if you want to skip over
	 *            useless header info
	 * @param length
	 *            int the number of bytes to read from buf, length >= 0
	 * @param ps
	 *            PrintStream the print stream to print the output to
	 */
	public static void hexDump(byte[] buf, int offset, int length,
			PrintStream ps, DebugOutput output) {

		if (null == buf) {
			ps.println("can't hex dump null");
			return;
		}

		StringBuffer sb = new StringBuffer(256);

		int extra = 0, i = 0, j = 0;

		int index = 0;
		// Each line shows up to 16 bytes as hex, padded to a fixed width, then the same bytes as
		// characters.
		while (length > 0) {
			{
				// how many bytes do we have to write yet?
				extra = length <= 16 ? length : 16;
			}

			// write out hex values
			for (i = 0; i < 16; i++) {
				// Also stops at the end of buf, so a length that runs past the array does not
				// throw.
				if (i < extra && (offset + index + i) < buf.length) {
					sb.append(decToHex(buf[offset + index + i]) + " ");
				} else {
					sb.append("   ");
				}
			}

			// spacer between hex and char fields
			sb.append("   ");

			// print out the actual printable chars
			for (j = 0; j < extra && (offset + index + j) < buf.length; j++) {
				// Bytes are signed, so values 0x80..0xFF are negative and print as '.'. Only
				// 0x20..0x7F print as characters.
				if (buf[offset + index + j] >= 0x20
						&& buf[offset + index + j] <= 0x7f) {
					sb.append((char) buf[offset + index + j]);
				} else {
					sb.append(".");
				}
			}

			String line = sb.toString();
			sb.setLength(0);
			if (output != null) {
				output.debug(line);
			} else
				ps.println(line);

			length -= extra;
			index += 16;

			// Stops once the next line would start past the end of buf.
			if ((offset + index - 1) >= buf.length) {
				break;
			}
		}
	}

	/**
	 * Helper method to convert a bcd into corresponding HEX char
	 * 
	 * @param nibble
	 *            byte byte is the BCD that you want converted to a char
	 * @return char the HEX represented by nibble
	 */
	private static char nibbleToHexChar(byte nibble) {

		// convert decimal value to Hex char
		if (nibble < 10) {
			// 0x30 is '0' and 0x41 is 'A'. For example, nibble 11 gives 'B'.
			return (char) (nibble + 0x30);
		}
		return (char) (nibble - 10 + 0x41);

	}

	public static void main(String[] args) {
	}

	/**
	 * Transforms a decimal byte to a hex representation (2 digit min)
	 * 
	 * @param b
	 * @return hex String
	 */
	public static String decToHex(byte b) {

		StringBuffer sb = new StringBuffer();
		// Masks before shifting so the sign bit of a negative byte does not leak into the high
		// nibble. For example, (byte)0xAB gives "AB".
		sb.append(nibbleToHexChar((byte) ((b & 0xf0) >> 4)));
		sb.append(nibbleToHexChar((byte) (b & 0x0f)));
		return sb.toString();

	}

}
