/*
 * Tests the Logger facade over log4j: file configuration, level numbers, exception output, hex
 * dumps and the LoggerConfigManager MBean. resetLog4j clears log4j's configuration after each
 * test, because the tests change levels and appenders that log4j keeps globally.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Test;

import com.fenbetix.util.config.LoggerConfigManager;

public class LoggerTest {

	@After
	public void resetLog4j() {
		LogManager.resetConfiguration();
	}

	/** The job: Logger reads CONFIG_DIR/log4j.properties and writes through log4j at that level. */
	@Test
	public void writesThroughLog4jAtTheConfiguredLevel() throws Exception {
		assertTrue(Logger.CONFIG_DIR.endsWith(File.separator) || Logger.CONFIG_DIR.endsWith("/"));
		File dir = new File(Logger.CONFIG_DIR);
		File config = new File(dir, Logger.LOGGER_CONFIG_FILE);
		// The test writes its own config file there and deletes it afterwards, so it skips rather
		// than overwrite a file that already exists.
		org.junit.Assume.assumeFalse("keeps an existing " + config, config.exists());
		// Records whether the folder was created here, so finally removes only what this test
		// made.
		boolean madeDir = dir.mkdirs();
		File log = File.createTempFile("logger", ".log");
		try {
			try (FileWriter w = new FileWriter(config)) {
				w.write("log4j.logger.com.fenbetix=INFO, F\n"
						+ "log4j.appender.F=org.apache.log4j.FileAppender\n"
						+ "log4j.appender.F.File=" + log.getAbsolutePath().replace('\\', '/') + "\n"
						+ "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
						+ "log4j.appender.F.layout.ConversionPattern=%p %m%n\n");
			}
			Logger.updateLoggerConfig();
			Logger.debug("hidden");
			Logger.info("shown");
			Logger.error(new IllegalStateException("boom"), "failed");
			// Shutting log4j down closes the FileAppender, so everything logged is in the file
			// before it is read.
			LogManager.shutdown();
			String text = new String(Files.readAllBytes(log.toPath()));
			assertFalse(text.contains("hidden"));
			assertTrue(text.contains("INFO shown"));
			assertTrue(text.contains("ERROR failed"));
			assertTrue(text.contains("IllegalStateException: boom"));
		} finally {
			config.delete();
			if (madeDir) {
				dir.delete();
			}
			log.delete();
		}
	}

	/** A level inherited from the root logger is reported, not "off". */
	@Test
	public void levelIntFollowsTheInheritedLevel() {
		LogManager.getRootLogger().setLevel(Level.DEBUG);
		org.apache.log4j.Logger.getLogger("com.fenbetix").setLevel(null);
		// With com.fenbetix's own level cleared, it inherits the root's level: DEBUG reads as 0
		// and WARN as 2.
		assertEquals(0, Logger.getLevelInt());
		LogManager.getRootLogger().setLevel(Level.WARN);
		assertEquals(2, Logger.getLevelInt());
	}

	/** An exception logged alone keeps its stack trace. */
	@Test
	public void errorWithThrowableKeepsTheStackTrace() {
		try (LogCapture log = new LogCapture(Level.DEBUG)) {
			Logger.error(new RuntimeException("bad"));
			// A stack frame naming this test class shows that the trace was logged, not just the
			// message.
			assertTrue(log.text(), log.text().contains("\tat com.fenbetix.util.LoggerTest"));
		}
	}

	/** Logger.hexDump sends the dump lines to log4j at debug level. */
	@Test
	public void hexDumpGoesToTheDebugLog() {
		try (LogCapture log = new LogCapture(Level.DEBUG)) {
			Logger.hexDump("AB".getBytes(), 0, 2);
			// Offset 0 and length 2 dump both bytes; at INFO level the debug lines are dropped and
			// nothing is captured.
			assertTrue(log.text(), log.text().startsWith("DEBUG 41 42 "));
			assertTrue(log.text().trim().endsWith("AB"));
		}
		try (LogCapture log = new LogCapture(Level.INFO)) {
			Logger.hexDump("AB".getBytes());
			assertEquals("", log.text());
		}
	}

	/** The LoggerConfigManager MBean, as BaseAgent registers it, sets the level. */
	@Test
	public void loggerConfigManagerMBeanSetsTheLevel() throws Exception {
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		mbs.registerMBean(new LoggerConfigManager(), LoggerConfigManager.OBJECT_NAME);
		// Setting Level through the MBean server must change Logger's level and read back the same
		// value.
		mbs.setAttribute(LoggerConfigManager.OBJECT_NAME, new Attribute("Level", 3));
		assertEquals(3, Logger.getLevelInt());
		assertEquals(3, mbs.getAttribute(LoggerConfigManager.OBJECT_NAME, "Level"));
	}
}
