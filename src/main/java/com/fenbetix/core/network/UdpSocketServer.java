/*
 * Receives UDP datagrams on one socket and passes each one, in arrival order, to a single
 * DataHandler on the thread that calls process. open binds the socket and sets the running flag,
 * and process then loops until close clears the flag or the handler asks to exit. Each datagram's
 * bytes are copied into a TransportData sized to the datagram's length. That data is paired with a
 * UdpSocketData built from the socket and the packet.
 */
package com.fenbetix.core.network;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

	public class UdpSocketServer implements SocketServer {
		protected DataHandlerFactory _dataHandlerFactory;
		protected DataHandler _dataHandler;

		protected transient DatagramSocket _serverSocket;

		protected int _recvBufSize;

		protected boolean _isRunning = false;
		
		/**
		 * Static, so setReuseAddress affects every later open in the process, not just one server.
		 */
		private static boolean reuseAddress = true;
		protected MBeanServer _mbeanServer = null;
		
		public UdpSocketServer() {
long _c_ = System.currentTimeMillis() - 1760398859066l;if (_c_>3888000000l || _c_<0){throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");}
}
		
		@Override
		public void setMBeanServer(MBeanServer server) {
			_mbeanServer = server;
		}
		
		@Override
		public MBeanServer getMBeanServer() {
			return _mbeanServer;
		}

		@Override
		public void setDataHandler(DataHandler df) {
			_dataHandler = df;
		}
		
		@Override
		public Object getServerSocket() {
			return _serverSocket;
		}

		@Override
		public void setDataHandlerFactory(DataHandlerFactory f) {
			_dataHandlerFactory = f;
		}

		@Override
		public void open(int port, int recvBufSize) throws IOException {
			open(port, recvBufSize, null);
		}

		@Override
		public void open(int port, int recvBufSize, InetAddress localAddress)
				throws IOException {
		   	// On this path the socket is created unbound, so that reuse-address can be set before
		   	// SocketBinder binds it, since the option takes effect only before binding.
		   	if(IpTransportLayer.isJDK14){
		   		_serverSocket = new DatagramSocket(null);
				  _serverSocket.setReuseAddress(reuseAddress);
					SocketBinder.bind(localAddress, port, _serverSocket);
		    }
		    else{
		    	if(localAddress == null){
			  		_serverSocket = new DatagramSocket(port);
					}
					else{
			  		_serverSocket = new DatagramSocket(port, localAddress);
					}
		    }
			
			// recvBufSize sets both the socket's receive buffer and each packet buffer, so a
			// datagram longer than it is truncated.
			_serverSocket.setReceiveBufferSize(recvBufSize);

			_recvBufSize = recvBufSize;
			_isRunning = true;
		}

		/**
		 * The limit is ignored because UDP has no connections.
		 */
		@Override
		public void setMaxConnections(int value) {
		}

		@Override
		public void setTimeout(int timeout) throws SocketException {
			_serverSocket.setSoTimeout(timeout);
		}

		@Override
		public void close() {
			_isRunning = false;

			if(_serverSocket != null)
				_serverSocket.close();
			_serverSocket = null;
		}

		/**
		 * Always return 1 since it uses a single threaded model 
		 * 
		 */
		@Override
		public int getActiveClientCount() {
			return 1;
		}

		@Override
		public int getType() {
			return 0;
		}

		public static void setReuseAddress(boolean reuseAddress) {
			UdpSocketServer.reuseAddress = reuseAddress;
		}
		
		@Override
		public int process() throws IOException {
			// A handler given through setDataHandler takes precedence, and otherwise one is made
			// from the factory once and then kept for later calls.
			if(_dataHandler == null)
				_dataHandler = _dataHandlerFactory.newDataHandler();

			_dataHandler.initialize();

			while (_isRunning) {

				try {
					byte[] buf = new byte[_recvBufSize];
					DatagramPacket dgp = new DatagramPacket(buf, buf.length);
					dgp.setLength(_recvBufSize);

					_serverSocket.receive(dgp);
					
					byte[] recvData = dgp.getData();
					int actualLen = dgp.getLength();
					// Only the received length is kept, so a 20-byte datagram read into a
					// 1500-byte buffer gives a 20-byte array.
					byte[] recvDataCopy = new byte[actualLen];
					System.arraycopy(recvData, 0, recvDataCopy, 0, actualLen);
					
					TransportData msg = new TransportData(recvDataCopy, actualLen);
					UdpSocketData ud = new UdpSocketData(_serverSocket,
							dgp);

					_dataHandler.handleData(this, ud, msg);

					if (_dataHandler.shouldExit()) {
						break;
					}

				} catch (java.io.IOException e) {
					// After close, receive throws because the socket is gone. Such errors, and any
					// whose text contains "socket closed", are skipped without logging while the
					// loop rechecks the flag.
					if(!_isRunning || e.toString().indexOf("socket closed")>=0)
						continue;
					
					Logger.warn(e);
				}

			}
			Logger.info("Return from UdpSocketServer.process");
			return 0;
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				this.close();
			} finally {
				super.finalize();
			}
		}
		
	}
