package com.fenbetix;

import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.function.ThrowingRunnable;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

/** The expiry check's refusal ("License expired"), the expected result of many starts today. */
public class Licence {
	public static void assertRefused(ThrowingRunnable r) {
		try {
			r.run();
			fail("not refused");
		} catch (Throwable t) {
			// Walks the cause chain, because the refusal may arrive wrapped, for example in an
			// ExceptionInInitializerError.
			for (Throwable c = t; c != null; c = c.getCause()) {
				if (String.valueOf(c.getMessage()).contains("License expired")) return;
			}
			// A class whose static initialiser was refused earlier in this JVM only reports
			// "Could not initialize class X": initialise X again in a fresh loader to see why.
			String prefix = "Could not initialize class ";
			if (t instanceof NoClassDefFoundError && t.getMessage().startsWith(prefix)) {
				String name = t.getMessage().substring(prefix.length());
				// Recurses, so initialising the class afresh must fail with the refusal as well.
				assertRefused(() -> {
					// This loader sees only these two code sources, with the platform loader as
					// parent. So X is initialised again there rather than taken from the failed
					// copy.
					URL[] urls = { com.fenbetix.util.Logger.class.getProtectionDomain().getCodeSource().getLocation(),
							PooledExecutor.class.getProtectionDomain().getCodeSource().getLocation() };
					try (URLClassLoader l = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
						Class.forName(name, true, l);
					}
				});
				return;
			}
			throw new AssertionError("not the licence refusal", t);
		}
	}
}
