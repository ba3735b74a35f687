package com.fenbetix.core.jmx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;

import org.junit.Test;

public class BaseAgentTest {

	static void assertRefused(Runnable r) {
		try {
			r.run();
			fail("not refused");
		} catch (Throwable t) {
			// MBeanManager refuses in its static initialiser, so its later uses fail to initialise.
			for (Throwable c = t; c != null; c = c.getCause()) {
				if (String.valueOf(c.getMessage()).contains("License expired")) return;
			}
			throw new AssertionError("not the licence refusal", t);
		}
	}

	@Test
	public void agentIsRefusedByLicenceCheck() {
		assertRefused(() -> new BaseAgent());
		assertRefused(() -> new BaseAgent(ManagementFactory.getPlatformMBeanServer()));
	}

	@Test
	public void adaptorServersAreRefusedByLicenceCheck() {
		assertRefused(() -> new Tl1AdaptorServer(null, 0, 1, null));
		assertRefused(() -> new SnmpAdaptorServer(null, 0, (com.fenbetix.core.network.DataHandler) null));
	}
}
