/*
 * Checks that the BusyThreadPool, NamedThreadPool and LruCache constructors each fail with a
 * RuntimeException whose message starts with "License expired".
 */
package com.fenbetix.core.concurrent;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConcurrentTest {

	@Test
	public void busyThreadPoolIsRefusedByLicenceCheck() {
		// assertThrows also accepts any subclass of RuntimeException, so the message prefix is
		// what pins down the cause.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new BusyThreadPool());
		assertTrue(e.getMessage().startsWith("License expired"));
	}

	@Test
	public void namedThreadPoolIsRefusedByLicenceCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new NamedThreadPool("test", 2));
		assertTrue(e.getMessage().startsWith("License expired"));
	}

	@Test
	public void lruCacheIsRefusedByLicenceCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new LruCache(2));
		assertTrue(e.getMessage().startsWith("License expired"));
	}
}
