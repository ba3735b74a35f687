/*
 * Exercises TransportFactory. The TCP layer connects to a loopback server socket and delivers a
 * line. The IP layer opens and reports itself connected, but its send meets the licence refusal.
 * IPX is rejected.
 */
package com.fenbetix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TransportFactoryTest {

	@Test
	public void tcpTransportConnectsAndSends() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The five-second accept timeout keeps the test from hanging if open never connects.
			server.setSoTimeout(5000);
			TcpTransportLayer tl = (TcpTransportLayer) TransportFactory.newTransportLayer(TransportFactory.TCP);
			tl.open("127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				assertTrue(tl.isConnected());
				// The peer's local port is the server port, which the client socket reports as its
				// remote port.
				assertEquals(peer.getLocalPort(), tl.getSocket().getPort());
				tl.send("RTRV-ALM;\n");
				assertEquals("RTRV-ALM;", new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine());
			} finally {
				tl.close();
			}
		}
	}

	@Test
	public void udpTransportOpensButItsDataIsRefusedByLicenceCheck() throws Exception {
		TransportLayer tl = TransportFactory.newTransportLayer(TransportFactory.IP);
		tl.open("localhost", 9);
		try {
			assertTrue(tl.isConnected());
			// The name "localhost" is reported back as the address 127.0.0.1.
			assertEquals("127.0.0.1", tl.getHostName());
			RuntimeException e = assertThrows(RuntimeException.class, () -> tl.send("x"));
			assertTrue(e.getMessage().startsWith("License expired"));
		} finally {
			tl.close();
		}
		// IPX has no transport, so the factory throws UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> TransportFactory.newTransportLayer(TransportFactory.IPX));
	}
}
