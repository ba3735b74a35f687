/*
 * Test helper that, while open, adds a StringWriter appender with a "%p %m%n" layout to the
 * com.fenbetix logger and sets that logger's level; close removes the appender and restores the
 * level read when the object was built.
 */
package com.fenbetix.util;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Collects what the "com.fenbetix" log4j logger writes, at the given level, until closed.
 */
public class LogCapture implements AutoCloseable {
	private final StringWriter out = new StringWriter();
	private final WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), out);
	private final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("com.fenbetix");
	private final Level oldLevel = logger.getLevel();

	public LogCapture(Level level) {
		logger.setLevel(level);
		logger.addAppender(appender);
	}

	public String text() {
		return out.toString();
	}

	public void close() {
		logger.removeAppender(appender);
		logger.setLevel(oldLevel);
	}
}
