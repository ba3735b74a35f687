/*
 * Starts each trap sending, receiving and forwarding job against loopback sockets and expects each
 * to be refused. Receivers are then checked for silence and ports for reuse. TrapSink is checked
 * on its own: it reads its settings from an attribute map, filling in defaults, and writes them
 * back.
 */
package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Trap and inform jobs: sending (SnmpTrapSender, TrapSender), receiving (SnmpTrapdSession) and
 * forwarding (TrapListenerThread) reach the expiry check first today; the sink rules run without it.
 */
public class TrapJobsTest {
	static final InetAddress LO = InetAddress.getLoopbackAddress();

	/** Nothing may reach the receiver once the sender is refused. */
	static void assertNothingReceived(DatagramSocket receiver) throws Exception {
		receiver.setSoTimeout(200);
		try {
			receiver.receive(new DatagramPacket(new byte[1500], 1500));
			fail("a packet was sent");
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void sendTrapV1V2cV3IsRefused() throws Exception {
		try (DatagramSocket receiver = new DatagramSocket(0, LO)) {
			int port = receiver.getLocalPort();
			SnmpOID ent = new SnmpOID(".1.3.6.1.4.1.9999");
			assertRefused(() -> SnmpTrapSender.sendTrap("127.0.0.1", port, new SnmpV1Trap(ent)));
			assertRefused(() -> SnmpTrapSender.sendTrap("127.0.0.1", port, new SnmpTrap(5, ent), false, "public"));
			assertRefused(() -> SnmpTrapSender.addV3Params("u", "MD5", "authpass12", "privpass12",
					new byte[] { 1, 2, 3, 4, 5 }, "127.0.0.1", port));
			assertNothingReceived(receiver);
		}
	}

	@Test
	public void trapdSessionIsRefusedAndLeavesThePortFree() throws Exception {
		int port;
		// A throwaway socket finds a free port and is closed before the refused sessions try it.
		try (DatagramSocket probe = new DatagramSocket(0, LO)) {
			port = probe.getLocalPort();
		}
		assertRefused(() -> new SnmpTrapdSession(port, LO));
		assertRefused(() -> new SnmpTrapdSession(port, LO, 2));
		// Binding here throws if a refused session had kept the port open.
		new DatagramSocket(port, LO).close();
	}

	@Test
	public void trapSenderFanOutIsRefused() throws Exception {
		try (DatagramSocket out = new DatagramSocket(0, LO)) {
			// With no trap given, one is built from the OID: the trap object refuses.
			TrapSender sender = new TrapSender(new V2TrapRequest(new SnmpOID(".1.3.6.1.6.3.1.1.5.1"), new SnmpVarBind[0]),
					null, out);
			// The refusal is expected from run, not from the constructor.
			assertRefused(sender::run);
		}
	}

	@Test
	public void trapListenerThreadIsRefused() throws Exception {
		assertRefused(() -> new TrapListenerThread(20162, null, null));
	}

	@Test
	public void trapSinkRules() {
		Map props = new HashMap();
		props.put("hostname", "127.0.0.1");
		TrapSink sink = new TrapSink(props);
		// Only hostname is given, so port 162, version 1, community "public", enabled and not
		// inform are the defaults.
		assertEquals(162, sink.getPort());
		assertEquals(1, sink.getVersion());
		assertEquals("public", sink.community);
		assertTrue(sink.isEnabled());
		assertFalse(sink.inform);
		// A sink read from a map hands back that same map, not a copy.
		assertSame(props, sink.toMap());

		// The spaces show that the port is trimmed before it is parsed.
		props.put("port", " 20162 ");
		props.put("version", "2");
		props.put("community", "c1");
		// "yes" turns inform on and "no" turns enabled off.
		props.put("isInform", "yes");
		props.put("enabled", "no");
		sink = new TrapSink(props);
		assertEquals(20162, sink.getPort());
		assertEquals(2, sink.getVersion());
		assertEquals("c1", sink.community);
		assertTrue(sink.inform);
		assertFalse(sink.isEnabled());

		// A sink built in code writes its own element attributes.
		TrapSink made = new TrapSink();
		made.hostName = "h";
		made.inform = true;
		// Defaults come out as strings: "162", "1", and inform as "yes".
		Map m = made.toMap();
		assertEquals("h", m.get("hostname"));
		assertEquals("162", m.get("port"));
		assertEquals("1", m.get("version"));
		assertEquals("yes", m.get("isInform"));
	}
}
