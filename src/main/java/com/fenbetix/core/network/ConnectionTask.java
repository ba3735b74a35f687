/*
 * Runs one received chunk through a connection's data handler on a pool thread, and stops the
 * owning TCP server when the handler reports that it should exit.
 */
package com.fenbetix.core.network;

import java.net.Socket;

class ConnectionTask implements Runnable {
	final TcpConnectionHandler owner;
	DataHandler dataHandler;
	TcpSocketServer server;
	Socket socket;
	TransportData data;
	
	public ConnectionTask(TcpConnectionHandler owner, DataHandler dh, TcpSocketServer tcpSS, Socket s, TransportData td) {
		this.owner = owner;
		dataHandler = dh;
		server = tcpSS;
		socket = s;
		data = td;
	}
	
	@Override
	public void run() {
		dataHandler.handleData(server, socket, data);
		if(dataHandler.shouldExit()) {
			// Clearing the flag ends the connection read loops and the accept loop when they next
			// check it.
			server._isRunning = false;
		}
	}
}
