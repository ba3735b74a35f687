/*
 * Callbacks for XML parsing events: document start and end, element start with a Map of
 * attributes, element end, and text, CDATA and comment content. Any of them may throw.
 */
package com.fenbetix.util;

import java.util.Map;

public interface XmlContentHandler {

	public void startElement(String p, Map attributes) throws Exception;

	public void endElement(String p) throws Exception;

	public void startDocument() throws Exception;

	public void endDocument() throws Exception;

	public void text(String s) throws Exception;

	public void cdata(String s) throws Exception;
	
	public void comment(String s) throws Exception;
}
