package com.fenbetix.util;

/**
 * Receives the lines of a hex dump in place of a PrintStream.
 */
public interface DebugOutput {

	/**
	 * Takes one dump line per call; AppLogger extends this, so a logger can receive dumps.
	 */
	public void debug(Object message);
}
