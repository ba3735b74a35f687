package com.fenbetix.core.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectCacheTest {

	/** The twin of the refused LruCache: a full cache drops the least recently used entry. */
	@Test
	public void fullCacheEvictsLeastRecentlyUsed() throws Exception {
		ObjectCache cache = new ObjectCache(2);
		cache.put("a", "1");
		Thread.sleep(5);
		cache.put("b", "2");
		Thread.sleep(5);
		// Reading a makes b the least recently used entry, so adding c must evict b and keep a.
		assertEquals("1", cache.get("a"));
		Thread.sleep(5);
		cache.put("c", "3");
		assertNull(cache.get("b"));
		assertEquals("1", cache.get("a"));
		assertEquals("3", cache.remove("c"));
		assertNull(cache.remove("c"));
	}
}
