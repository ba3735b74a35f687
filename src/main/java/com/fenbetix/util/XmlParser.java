/*
 * Parses XML and passes its events on, with the two public parse methods building an InputSource
 * and the private one running the SAX parser with one Adapter. The Adapter gathers character data
 * in a shared buffer and flushes it to the handler before every other event. Exceptions from the
 * handler are wrapped in SAXException and unwrapped again when parse returns.
 */
package com.fenbetix.util;

import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses an XML document with the JDK's SAX parser and passes its events to an XmlContentHandler.
 * Attributes arrive as a mutable map of name to value, in document order. Text is passed once per
 * run of characters between tags; CDATA sections go to cdata, comments to comment.
 */
public class XmlParser {

	private XmlParser() {
	}

	public static void parse(XmlContentHandler handler, String path) throws Exception {
		// A file URI as system id lets the parser resolve relative references against the file's
		// folder.
		parse(handler, new InputSource(new File(path).toURI().toString()));
	}

	public static void parse(XmlContentHandler handler, Reader reader) throws Exception {
		parse(handler, new InputSource(reader));
	}

	private static void parse(XmlContentHandler handler, InputSource source) throws Exception {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		Adapter adapter = new Adapter(handler);
		// Without the lexical handler, startCDATA, endCDATA and comment never fire, and CDATA
		// content would arrive mixed into ordinary text.
		parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
		try {
			parser.parse(source, adapter);
		} catch (SAXException e) {
			// an exception thrown by the handler comes back as it was thrown
			throw e.getException() != null ? e.getException() : e;
		}
	}

	private static class Adapter extends DefaultHandler2 {
		private final XmlContentHandler handler;
		private final StringBuilder text = new StringBuilder();
		private boolean inCdata;

		Adapter(XmlContentHandler handler) {
			this.handler = handler;
		}

		/**
		 * The buffer is emptied before the handler runs, so text is never delivered twice even
		 * when the handler throws.
		 */
		private void flushText() throws Exception {
			if (text.length() > 0) {
				String s = text.toString();
				text.setLength(0);
				handler.text(s);
			}
		}

		public void startDocument() throws SAXException {
			try {
				handler.startDocument();
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		public void endDocument() throws SAXException {
			try {
				flushText();
				handler.endDocument();
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			Map map = new LinkedHashMap();
			for (int i = 0; i < atts.getLength(); i++) {
				map.put(atts.getQName(i), atts.getValue(i));
			}
			try {
				flushText();
				handler.startElement(qName, map);
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			try {
				flushText();
				handler.endElement(qName);
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		/**
		 * SAX may split one run of text over several calls; appending here joins them into one
		 * text event.
		 */
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		/**
		 * Flushing first keeps the text before the section out of the cdata call.
		 */
		public void startCDATA() throws SAXException {
			try {
				flushText();
			} catch (Exception e) {
				throw wrap(e);
			}
			inCdata = true;
		}

		public void endCDATA() throws SAXException {
			// The buffer holds only the section's content here, because startCDATA flushed it; an
			// empty section gives cdata("").
			inCdata = false;
			String s = text.toString();
			text.setLength(0);
			try {
				handler.cdata(s);
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		public void comment(char[] ch, int start, int length) throws SAXException {
			try {
				flushText();
				handler.comment(new String(ch, start, length));
			} catch (Exception e) {
				throw wrap(e);
			}
		}

		/**
		 * A SAXException the handler threw itself passes through unchanged.
		 */
		private static SAXException wrap(Exception e) {
			return e instanceof SAXException ? (SAXException) e : new SAXException(e);
		}
	}
}
