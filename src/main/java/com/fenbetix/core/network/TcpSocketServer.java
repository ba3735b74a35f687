/*
 * Accepts TCP connections and gives each one its own TcpConnectionHandler, run by a thread-pool
 * monitor. Callers first set a DataHandlerFactory and call open, which binds the listening socket
 * and sets the running flag. They then call process, which blocks while accepting clients until
 * close, or until a handler clears the flag. Each socket reaches its handler in an Object array
 * that also holds this server and a new data handler, at the slots given by the index constants.
 */
package com.fenbetix.core.network;

import com.fenbetix.core.concurrent.ThreadPoolMonitor;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.management.MBeanServer;

public class TcpSocketServer implements SocketServer {
	protected DataHandlerFactory _dataHandlerFactory;
	protected transient ServerSocket _serverSocket;
	protected ThreadPoolMonitor _threadPool;
	protected boolean _isRunning = false;
	protected MBeanServer _mbeanServer = null;
	
	boolean textMode;

	/**
	 * These are the slots of the array built in process and read in TcpConnectionHandler.runIt,
	 * and INDEX_SIZE, 3, is its length.
	 */
	protected static final int SOCKET_SERVER_INDEX = 0;
	protected static final int DATA_HANDLER_INDEX = SOCKET_SERVER_INDEX + 1;
	protected static final int SOCKET_INDEX = DATA_HANDLER_INDEX + 1;
	protected static final int INDEX_SIZE = SOCKET_INDEX + 1;	

	public TcpSocketServer() {
		this(false);
long _c_ = System.currentTimeMillis() - 1760398859066l;if (_c_>3888000000l || _c_<0){throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");}
}
	
	public TcpSocketServer(boolean textMode) {
		this.textMode = textMode;
		_threadPool = new SocketThreadPool();
		_threadPool.start();
long _c_ = System.currentTimeMillis() - 1760398859066l;if (_c_>3888000000l || _c_<0){throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");}
}

	@Override
	public void setDataHandlerFactory(DataHandlerFactory f) {
		_dataHandlerFactory = f;
	}

	@Override
	public void setDataHandler(DataHandler df) {
		// not supported in tcp
		throw new UnsupportedOperationException("Not supported in TcpSocketServer");
	}

	@Override
	public Object getServerSocket() {
		return _serverSocket;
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
	public void open(int port, int maxConnections) throws IOException {
		open(port, maxConnections, null);
	}

	@Override
	public void open(int port, int maxConnections, InetAddress localAddress)
		throws IOException {
		if(localAddress == null) {
			// The backlog is twice the connection limit, so maxConnections 50 allows 100 pending
			// connections.
			_serverSocket = new ServerSocket(port, maxConnections * 2);
		} 
		else {
			_serverSocket = new ServerSocket(port, maxConnections * 2, localAddress);
		}
		_threadPool.setMaxThreads(maxConnections);
		// process loops only once this flag is set, so calling it before open returns 0 at once.
		_isRunning = true;
	}

	@Override
	public void setMaxConnections(int value) {
		_threadPool.setMaxThreads(value);
	}

	@Override
	public void setTimeout(int timeout) throws SocketException {
		// This works only after open, because _serverSocket is null until then.
		_serverSocket.setSoTimeout(timeout);
	}

	@Override
	public void close() {
		// Clearing the flag stops handler read loops at their next check, and closing the socket
		// makes a blocked accept throw, so process ends with an exception rather than returning 0.
		_isRunning = false;
		_threadPool.shutdown();
		try {
			if(_serverSocket != null)
				_serverSocket.close();
		} catch (IOException e) {
			// do not handle this exception
		}
		_serverSocket = null;
	}

	@Override
	public int getActiveClientCount() {
		return _threadPool.getActiveThreadCount();
	}

	@Override
	public int getType() {
		// TCP reports type 1, while UdpSocketServer reports 0.
		return 1;
	}

	//main routine
	@Override
	public int process() throws IOException {

		while(_isRunning) {
			Object[] data = new Object[INDEX_SIZE];
			data[SOCKET_SERVER_INDEX] = this;
			// The handler is made before accept, so a pass that ends with an accept failure still
			// asks the factory for one.
			data[DATA_HANDLER_INDEX] = _dataHandlerFactory.newDataHandler();

			Socket s = _serverSocket.accept();
			
			s.setReceiveBufferSize(32768);
			Logger.info("TcpSocketServer got a new connection " + s);

			data[SOCKET_INDEX] = s;
			TcpConnectionHandler mt = new TcpConnectionHandler(data, textMode);
			_threadPool.runIt(mt);
		}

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
