/*
 * Serves one accepted TCP socket by copying its data handler, wrapping the input stream for
 * line-based text or raw binary reads, and announcing the connection. It then reads chunks while
 * the server runs and hands each chunk to a shared thread pool as a ConnectionTask, so chunks from
 * one socket may be handled concurrently. End of stream, a read error or a server stop leads to
 * cleanup. The finally block closes the stream and socket on every exit path.
 */
package com.fenbetix.core.network;

import com.fenbetix.core.concurrent.NamedThreadPool;
import com.fenbetix.core.concurrent.ThreadTask;
import com.fenbetix.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

class TcpConnectionHandler implements ThreadTask {
	private Object[] initData = null;
	private boolean textMode;
	
	/**
	 * Static, so every connection of every server shares these handler threads.
	 */
	static NamedThreadPool handlerPool = new NamedThreadPool("TCP Handler Thread", 10);
	
	public TcpConnectionHandler(Object[] initData, boolean textMode) {
		this.textMode = textMode;
		this.initData = initData;
	}

	@Override
	public Object[] getInitData() {
		return initData;
	}

	@Override
	public void runIt(Object[] argv) {

		DataInputStream in = null;
		LineReader lineReader = null;
		Socket _s = null;
		try {
			TcpSocketServer tcpSS = (TcpSocketServer) argv[TcpSocketServer.SOCKET_SERVER_INDEX];
			DataHandler dh = (DataHandler) argv[TcpSocketServer.DATA_HANDLER_INDEX]; 
			_s = (Socket) argv[TcpSocketServer.SOCKET_INDEX];
			// All later calls, including every ConnectionTask for this socket, use this copy and
			// not the factory-made handler.
			dh = dh.copy();
			
			
			
			try {
        		if (textMode) {
        			lineReader = new LineReader(new InputStreamReader(_s.getInputStream(), StandardCharsets.ISO_8859_1)); 
        		} else {
        			in = new DataInputStream(_s.getInputStream());
        		}

				// A negative result rejects the connection, and the finally block still closes the
				// socket.
				if (dh.handleNewConnection(tcpSS, _s) < 0) {
					return;
				}
				
			} catch (java.io.IOException e) {
				//disconnect abnormally
				Logger.error(e);
				return;
			}
			
			dh.initialize();

			while (tcpSS._isRunning) {
				int n = -1;
				// A fresh TransportData is needed for each read because a pool task may still be
				// using the previous one.
				TransportData data = new TransportData();
				
				try {
					if (!textMode) {
						if ((n = in.read(data._data)) < 0) // -1 is returned when the socket is closed
							break;
					}
					else {
						if((n = lineReader.readLine(data._data, 0, data._data.length)) < 0)
							break; 
					}
					
					data.setLength(n);
					handlerPool.execute(new ConnectionTask(this, dh, tcpSS, _s, data));						
					
				} catch (java.io.IOException e) {
					break;
				}
			}

			Logger.info("socket is broken");
			dh.cleanup(); //close
			
			return;
		}
		catch (Exception e)
		{
			Logger.error(e);
			return;
		}
		finally {
			try{
				if(in != null) in.close();
				if(lineReader != null) lineReader.close();
			}catch(IOException e) {
			}
			try{
				if(_s != null) _s.close();
			}catch(IOException e) {
			}
			in = null;
			lineReader = null;
			_s = null;
		}
	}
}
