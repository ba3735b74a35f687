/*
 * Exercises TransportLayerFactory and SocketConnection. A TCP layer opened by host and port
 * connects to a loopback server, sends a line and reports disconnected after close. The IP
 * constant yields a UDP layer, and IPX is rejected. A timed open of a port released just before
 * fails with ConnectException and leaves the connection closed.
 */
package com.fenbetix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TransportLayerFactoryTest {

	/** open(host, port) through the TransportLayer API connects the SocketConnection. */
	@Test
	public void socketConnectionConnectsThroughTransportLayerOpen() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Bounds the accept so a failed open ends the test within five seconds instead of
			// hanging it.
			server.setSoTimeout(5000);
			TransportLayer tl = TransportLayerFactory.newTransportLayer(TransportLayerFactory.TCP);
			tl.open("127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				assertTrue(tl.isConnected());
				// getPort reports the remote port given to open, here the server's port.
				assertEquals(server.getLocalPort(), tl.getPort());
				tl.send("ACT-USER;\n");
				assertEquals("ACT-USER;", new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine());
			} finally {
				tl.close();
			}
			// close must also reset the connected state, not just release the socket.
			assertFalse(tl.isConnected());
		}
	}

	@Test
	public void ipTransportIsUdpAndIpxIsUnsupported() throws Exception {
		TransportLayer tl = TransportLayerFactory.newTransportLayer(TransportLayerFactory.IP);
		assertEquals(Protocol.UDP, tl.getType());
		tl.open("127.0.0.1", 9);
		assertTrue(tl.isConnected());
		tl.close();
		assertThrows(UnsupportedOperationException.class,
				() -> TransportLayerFactory.newTransportLayer(TransportLayerFactory.IPX));
	}

	/** A connect timeout goes through TimedSocketFactory; a refused port fails the open. */
	@Test
	public void timedOpenOfClosedPortFails() throws Exception {
		// Port 0 lets the system pick a free port, and closing the socket releases it again, so
		// the later connect expects a ConnectException.
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		SocketConnection c = new SocketConnection();
		assertThrows(java.net.ConnectException.class, () -> c.open("127.0.0.1", port, null, 0, 2000));
		// A failed open must leave the connection marked as not connected.
		assertFalse(c.isConnected());
	}
}
