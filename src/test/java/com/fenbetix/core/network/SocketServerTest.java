/*
 * Checks that the TcpSocketServer and UdpSocketServer constructors meet the licence refusal. It
 * also checks that SocketThreadPool.shutdown closes the socket of a connection task that is
 * blocked reading. The pool test connects a loopback client and hands the accepted socket to a
 * task through its init data. It waits until the task is reading, then shuts the pool down and
 * waits for the task to end.
 */
package com.fenbetix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.fenbetix.core.concurrent.ThreadTask;

public class SocketServerTest {

	@Test
	public void tcpServerIsRefusedByLicenceCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new TcpSocketServer(true));
		assertTrue(e.getMessage().startsWith("License expired"));
	}

	@Test
	public void udpServerIsRefusedByLicenceCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new UdpSocketServer());
		assertTrue(e.getMessage().startsWith("License expired"));
	}

	/** The TCP server's pool: shutdown closes the socket of each running connection task. */
	@Test
	public void workerPoolShutdownClosesActiveConnectionSockets() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket accepted = server.accept()) {
			SocketThreadPool pool = new SocketThreadPool();
			pool.start();
			CountDownLatch reading = new CountDownLatch(1);
			CountDownLatch ended = new CountDownLatch(1);
			// The socket sits at SOCKET_INDEX in an array of INDEX_SIZE slots, the layout that
			// TcpSocketServer's constants define.
			Object[] initData = new Object[TcpSocketServer.INDEX_SIZE];
			initData[TcpSocketServer.SOCKET_INDEX] = accepted;
			pool.runIt(new ThreadTask() {
				@Override
				public Object[] getInitData() {
					return initData;
				}

				@Override
				public void runIt(Object[] argv) {
					try (InputStream in = ((Socket) argv[TcpSocketServer.SOCKET_INDEX]).getInputStream()) {
						reading.countDown();
						// The client never writes, so this read blocks until the socket is closed
						// under it.
						in.read();
					} catch (Exception e) {
						// closed by shutdown
					}
					ended.countDown();
				}
			});
			assertTrue(reading.await(5, TimeUnit.SECONDS));
			// The reading latch proves the task has started, so exactly one pool thread is busy
			// here.
			assertEquals(1, pool.getActiveThreadCount());
			pool.shutdown();
			assertTrue(ended.await(5, TimeUnit.SECONDS));
			assertTrue(accepted.isClosed());
		}
	}
}
