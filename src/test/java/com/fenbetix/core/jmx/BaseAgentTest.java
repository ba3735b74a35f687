/*
 * Checks, through Licence.assertRefused, that both BaseAgent constructors and both adaptor server
 * constructors fail with the licence refusal.
 */
package com.fenbetix.core.jmx;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import org.junit.Test;

public class BaseAgentTest {

	@Test
	public void agentIsRefusedByLicenceCheck() {
		assertRefused(() -> new BaseAgent());
		assertRefused(() -> new BaseAgent(ManagementFactory.getPlatformMBeanServer()));
	}

	@Test
	public void adaptorServersAreRefusedByLicenceCheck() {
		assertRefused(() -> new Tl1AdaptorServer(null, 0, 1, null));
		// Casting null selects the DataHandler overload of the constructor.
		assertRefused(() -> new SnmpAdaptorServer(null, 0, (com.fenbetix.core.network.DataHandler) null));
	}
}
