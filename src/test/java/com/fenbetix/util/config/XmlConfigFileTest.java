/*
 * Covers XmlConfigFile.main on a small file, the events XmlParser sends to an XmlContentHandler,
 * exceptions thrown by a handler, and how ConfigFileStore writes and reads files. Files go in a
 * TemporaryFolder that JUnit removes after each test.
 */
package com.fenbetix.util.config;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenbetix.util.LogCapture;
import com.fenbetix.util.XmlContentHandler;
import com.fenbetix.util.XmlParser;

public class XmlConfigFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The job: main on an XML file. Its XmlElement refuses with the expiry message today. */
	@Test
	public void mainIsRefusedByTheLicenceCheck() throws Exception {
		File xml = tmp.newFile("agent.xml");
		try (FileWriter w = new FileWriter(xml)) {
			w.write("<config><properties port=\"161\"/></config>");
		}
		// stdout is swapped for a buffer so the test can show main prints nothing there. The
		// finally block restores it even when an assertion fails.
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (LogCapture log = new LogCapture(Level.ERROR)) {
			System.setOut(new PrintStream(out, true));
			XmlConfigFile.main(new String[] {xml.getPath()});
			// The captured log text is the failure message, so a mismatch shows what was logged.
			assertTrue(log.text(), log.text().contains("License expired"));
		} finally {
			System.setOut(oldOut);
		}
		assertEquals("", out.toString());
	}

	/** XmlParser hands XmlConfigFile's handler each event in order, with a mutable attribute map. */
	@Test
	public void parserDrivesTheHandler() throws Exception {
		// Records each event as a string so the whole order can be compared at once.
		final List events = new ArrayList();
		XmlContentHandler h = new XmlContentHandler() {
			public void startElement(String p, Map attributes) {
				// Writing into the attribute map shows it can be changed. The expected
				// "<b{seen=1}" shows each element gets its own map.
				attributes.put("seen", "1");
				events.add("<" + p + attributes);
			}
			public void endElement(String p) { events.add("</" + p); }
			public void startDocument() { events.add("start"); }
			public void endDocument() { events.add("end"); }
			public void text(String s) { events.add("text:" + s); }
			public void cdata(String s) { events.add("cdata:" + s); }
			public void comment(String s) { events.add("comment:" + s); }
		};
		XmlParser.parse(h, new StringReader(
				"<a x=\"1\" y=\"2\"><!--c-->t<![CDATA[<d>]]><b/></a>"));
		// The expected string shows attributes in document order with the added key last. An empty
		// element <b/> yields both start and end events, and CDATA content arrives unescaped.
		assertEquals("[start, <a{x=1, y=2, seen=1}, comment:c, text:t, cdata:<d>, <b{seen=1}, </b, </a, end]",
				events.toString());
	}

	/** An exception from the handler reaches the caller as it was thrown. */
	@Test
	public void handlerExceptionReachesTheCaller() throws Exception {
		XmlContentHandler h = new XmlConfigFileTestHandler();
		try {
			// The first startElement throws; the caller must get that IllegalStateException, not a
			// wrapped one.
			XmlParser.parse(h, new StringReader("<a/>"));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("refused", e.getMessage());
		}
	}

	/**
	 * A handler that refuses every element.
	 */
	static class XmlConfigFileTestHandler implements XmlContentHandler {
		public void startElement(String p, Map attributes) { throw new IllegalStateException("refused"); }
		public void endElement(String p) {}
		public void startDocument() {}
		public void endDocument() {}
		public void text(String s) {}
		public void cdata(String s) {}
		public void comment(String s) {}
	}

	/** setConfigFile creates a file not there yet; getConfigFile reads it, and refuses a missing one. */
	@Test
	public void storeCreatesAndReadsConfigFiles() throws Exception {
		// A path in the temporary folder that does not exist until setConfigFile writes it.
		String path = new File(tmp.getRoot(), "new.xml").getAbsolutePath();
		ConfigFileStore.setConfigFile(path, "<config/>");
		assertEquals("<config/>", ConfigFileStore.getConfigFile(path));
		try {
			// Reading a file that is absent must throw FileNotFoundException.
			ConfigFileStore.getConfigFile(new File(tmp.getRoot(), "none.xml").getPath());
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
