package com.fenbetix.util;

/**
 * A span of time in milliseconds, printed as "D days, HH:MM:SS.hh" (hh in hundredths of a second).
 */
public class ElapsedTime {
	private final long millis;

	public ElapsedTime(long millis) {
		this.millis = millis;
	}

	public String toString() {
		// Anything below a hundredth is dropped; 90061010 ms prints "1 day, 01:01:01.01".
		long hundredths = millis / 10;
		long seconds = hundredths / 100;
		long days = seconds / 86400;
		return days + (days == 1 ? " day, " : " days, ") + two(seconds / 3600 % 24) + ":"
				+ two(seconds / 60 % 60) + ":" + two(seconds % 60) + "." + two(hundredths % 100);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : "" + n;
	}
}
