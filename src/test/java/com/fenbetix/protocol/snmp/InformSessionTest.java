/*
 * Starts each manager-side job against a local UDP socket and expects each to be refused: single
 * Get, GetNext and Set requests, a v3 session, the poller and a proxy entry. It then waits to
 * prove that no datagram left. It also feeds a v3 discovery message to the decoder and checks that
 * user keys stay distinct across engine IDs.
 */
package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;

/**
 * The manager session, SnmpPoller, ProxyEntry and the v3 discovery path from their starts; today
 * the expiry check refuses them before anything is sent.
 */
public class InformSessionTest {

	@Test
	public void managerRequestsPollerAndProxyAreRefusedByLicenceCheck() throws Exception {
		try (DatagramSocket agent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			int port = agent.getLocalPort();
			SnmpOID sysDescr = new SnmpOID(".1.3.6.1.2.1.1.1.0");
			assertRefused(() -> new InformSession("127.0.0.1", port, "public", "private", 1).snmpGetRequest(sysDescr));
			assertRefused(() -> new InformSession("127.0.0.1", port, "public", "private", 0).snmpGetNextRequest(sysDescr));
			assertRefused(() -> new InformSession(new SnmpTarget("127.0.0.1", port, "public", "private", 1))
					.snmpSetRequest(new SnmpPdu(-93)));
			assertRefused(() -> new InformSession(new SnmpTarget("127.0.0.1", port, null, null, 3)));
			assertRefused(() -> new SnmpPoller(new InformSession("127.0.0.1", port, "public", "public", 1)));
			assertRefused(() -> new ProxyEntry("127.0.0.1", port, ".1.3.6.1.4.1", 500, "public", "private", true,
					"2", null, null, null, null, null, null));
			// After every refusal, a 300 ms receive timeout on the socket shows that nothing was
			// sent.
			agent.setSoTimeout(300);
			try {
				agent.receive(new DatagramPacket(new byte[512], 512));
				fail("a request was sent");
			} catch (SocketTimeoutException expected) {
			}
		}
	}

	@Test
	public void agentDiscoveryPathIsRefusedAtDecode() {
		// an SNMPv3 engine-ID discovery Get: empty engine ID and user, noAuthNoPriv, reportable
		byte[] probe = UsmCryptoTest.hex("303a020103300f02024a69020300ffe30401040201030410300e0400020100020100040004000400"
				+ "301204000400a00c020237f00201000201003000");
		assertRefused(() -> RequestContext.decodePduMsg(-1, probe, probe.length, null, 1, new byte[] {1, 2, 3}));
	}

	@Test
	public void userKeysOfDifferentEnginesDoNotCollide() {
		// Engine IDs {1,2} and {12}, like {1,23} and {12,3}, hold the same decimal digits, so keys
		// built from unseparated digits would collide; the test requires that they differ.
		assertNotEquals(UsmStore.userKey("u", new byte[] {1, 2}), UsmStore.userKey("u", new byte[] {12}));
		assertNotEquals(UsmStore.userKey("u", new byte[] {1, 23}), UsmStore.userKey("u", new byte[] {12, 3}));
	}
}
