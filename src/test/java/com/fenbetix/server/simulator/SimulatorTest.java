/*
 * Starts the simulator through its main and expects a throwable whose message, or a cause's
 * message, contains "License expired"; any other throwable fails the test with it attached.
 */
package com.fenbetix.server.simulator;

import static org.junit.Assert.fail;

import org.junit.Test;

public class SimulatorTest {

	/** The README's start: BaseAgent's construction refuses before Simulator.xml is read. */
	@Test
	public void mainIsRefusedByLicenceCheck() {
		try {
			Simulator.main(new String[0]);
			fail("not refused");
		} catch (Throwable t) {
			for (Throwable c = t; c != null; c = c.getCause()) {
				if (String.valueOf(c.getMessage()).contains("License expired")) return;
			}
			throw new AssertionError("not the licence refusal", t);
		}
	}
}
