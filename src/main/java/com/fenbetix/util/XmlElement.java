/*
 * Holds an element name and the attribute Map exactly as passed in, with lookup by attribute key;
 * toString gives just the name. The constructor throws outside the same 45-day window that
 * LongKeyHashMap uses.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Not a standard SAX xml element.
 **/
public class XmlElement implements Serializable {
	String nodeName;
	Map attributes;

	public XmlElement(String nodeName, Map attributes) {
		this.nodeName = nodeName;
		this.attributes = attributes;
		
		//license check
		long systime = System.currentTimeMillis();
		long starttime = 1760398859066l;
		long delta = systime-starttime;
		if((delta>45l*24l*60l*60l*1000l)||(delta<0)){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public String getValue(String key) {
		// The value is cast to String, so a non-String attribute throws ClassCastException.
		return (String) attributes.get(key);
	}

	public Map getAttributes() {
		return attributes;
	}

	public String toString() {
		return nodeName;
	}
}
