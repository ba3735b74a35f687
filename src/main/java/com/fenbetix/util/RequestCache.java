package com.fenbetix.util;

import java.util.HashMap;

/**
 * Values looked up while one SNMP request is processed, kept for the rest of that request only:
 * the agent creates one per request and hands it to every varbind of the request.
 */
public class RequestCache {

	/**
	 * One instance serves a single request, so the map has no synchronization.
	 */
	private final HashMap values = new HashMap();

	public Object get(Object key) {
		return values.get(key);
	}

	public void put(Object key, Object value) {
		values.put(key, value);
	}
}
