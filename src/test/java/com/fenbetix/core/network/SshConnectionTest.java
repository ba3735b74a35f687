/*
 * Checks that constructing an SshConnection from a user name and password fails with a
 * RuntimeException starting with "License expired".
 */
package com.fenbetix.core.network;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SshConnectionTest {

	@Test
	public void sshConnectionIsRefusedByLicenceCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new SshConnection("user", "secret"));
		assertTrue(e.getMessage().startsWith("License expired"));
	}
}
