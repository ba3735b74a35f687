package com.fenbetix.core.jmx;

import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.DataHandlerFactory;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TcpSocketServer;
import com.fenbetix.core.network.UdpSocketServer;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public abstract class AdaptorServer implements AdaptorServerMBean, Runnable, MBeanRegistration{
	
	public static final String TL1 = "tl1";
	
	public static final String SNMP = "snmp";


	protected InetAddress _ipAddress;
	
	protected MBeanServer _mbeanServer;
	
	protected ObjectName _objectName;
	
	protected SocketServer _socketServer;
	
	protected Object _serverSocket;
	
	protected MBeanInfo _mbeaninfo;
	
	protected int _port;
	
	protected long _startTime;
	
	/**
	 * Default max number of connections.
	 */
	public static final int MAX_CONNECTIONS = 40;
	
	/**
	 * Max number of connections, default is 40.
	 */
	protected int _maxConnections = 40;
	
	/**
	 * Whether this server uses TCP or UDP
	 * for data transfer at the transport layer.
	 * 0 - UDP 
	 * 1 - TCP 
	 * 2 - TCP for TL1
	 */
	public static final int UDP = 0;
	public static final int TCP = 1;
	protected static final int TCP_TL1 = 2;
	
	/**
	 * This must be UDP, TCP or TCP_TL1, or openSocketServer throws IllegalArgumentException.
	 */
	protected int _transportLayerType;
	
	/**
	 * Size of data socket receive buffer.
	 */
	public static final int RECV_BUF_SIZE = 131072; // 128K
	
	protected DataHandlerFactory _dataHandlerFactory;
	protected DataHandler _dataHandler;
	
	/**
	 * 0: Is in the process of initialization.
	 * 1: Service is running.
	 * 2: Is in the process of terminating the service. 
	 * 3: Service is stopped.
	 */
	protected int _state = 3;
	private Thread serviceThread;
	
	/**
	 * Constructs the AdaptorServer.
	 * @param server MBean server where the Adaptor is registered.
	 * @param port The listening port.
	 */
	protected AdaptorServer(MBeanServer server,
                         	int port){
		 _mbeanServer = server;
		 _port = port;
		 
		 // Each constructor fails after 3888000000 ms (45 days) from the fixed timestamp, or when
		 // the clock is earlier than it.
		 long elapsed = System.currentTimeMillis() - 1760398859066L;
		 if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}
	
	/**
	 * Constructs the AdaptorServer and accepts some configuration parameters.
	 * @param server The MBeanServer.
	 * @param port The listening port.
	 * @param transportLayerType The type of the transport layer, can be TCP, TCP_TL1 or UDP.
	 * @param dataHandlerFactory A DataHandlerFactory instance to create DataHandler
	 */
	protected AdaptorServer(MBeanServer server, int port, int transportLayerType, DataHandlerFactory dataHandlerFactory)
	{
		_mbeanServer = server;
		_port = port;
		_transportLayerType = transportLayerType;
		_dataHandlerFactory = dataHandlerFactory;
		// The second assignment to _port writes the same value again.
		_port = port;
		
		 long elapsed = System.currentTimeMillis() - 1760398859066L;
		 if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}

	/**
	 * Constructs the AdaptorServer and accepts some configuration parameters.
	 * @param server The MBeanServer.
	 * @param port The listening port.
	 * @param transportLayerType The type of the transport layer, can be TCP, TCP_TL1 or UDP.
	 * @param dataHandler A DataHandler instance.
	 */
	protected AdaptorServer(MBeanServer server, int port, int transportLayerType, DataHandler dataHandler)
	{
		_mbeanServer = server;
		_port = port;
		_transportLayerType = transportLayerType;
		_dataHandler = dataHandler;
		_dataHandlerFactory = () -> dataHandler;
		_port = port;
		
		 long elapsed = System.currentTimeMillis() - 1760398859066L;
		 if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}
	
	private void openSocketServer() throws IOException{
		// TCP variants take _maxConnections as the open() limit. UDP instead passes RECV_BUF_SIZE
		// and attaches the single shared DataHandler.
		if (_transportLayerType == TCP){
        	_socketServer = new TcpSocketServer();
  			_socketServer.open(_port, _maxConnections, _ipAddress);
	    }else if (_transportLayerType == TCP_TL1){
	    	_socketServer = new TcpSocketServer(true);
  			_socketServer.open(_port, _maxConnections, _ipAddress);	    
	    }else if (_transportLayerType == UDP){
			_socketServer = new UdpSocketServer();
			_socketServer.open(_port, RECV_BUF_SIZE, _ipAddress);
			_socketServer.setDataHandler(_dataHandler);
	    }else{
	    	throw new IllegalArgumentException("Unknown transport layer type.");
	    }
		// The factory is set for every transport type. With the DataHandler constructor it hands
		// out that handler, which each TCP connection copies.
		this._socketServer.setDataHandlerFactory(_dataHandlerFactory);
		this._socketServer.setMBeanServer(_mbeanServer);
		_serverSocket = this._socketServer.getServerSocket();
  	}
	
	/**
	 * Returns the server socket the AdaptorServer works on.
	 */
	@Override
	public Object getServerSocket(){
		return _serverSocket;
	}
	
	/**
	 * Sets the listening port.
	 * If the service is active, it is restarted on the new port.
	 * @see #getPort()
	 */
	@Override
	public void setPort(int port){
		_port = port;
		// A restart happens only in the running state (1); otherwise the new port takes effect on
		// the next startService.
		if (_state == 1){
			Logger.info("Set new port number. Restart service...");
			stopService();
			try{
				startService();
			}catch (Exception e){
				Logger.error(e);
				// A failed restart leaves the service stopped, because stopService already ran.
				throw new RuntimeException(e.toString());
			}
		}
	}

	/**
	 * Sets ip address of the Adaptor.
	 * If the service is active, it is restarted on the new address.
	 */
	@Override
	public void setIpAddress(InetAddress ipaddr){
		_ipAddress = ipaddr;
		if (_state == 1){
			Logger.info("Set new ip address. Restart service...");
			stopService();
			try{
				startService();
			}catch (Exception e){
				Logger.error(e);
				throw new RuntimeException(e.toString());
			}
		}
		
	}


	/** 
	 * Sets the maximum number of clients this adaptor can handle at the same time.
	 * @param maxConnections maximum number of clients. 
	 */
	@Override
	public void setMaxConnections(int maxConnections){
		// The value is kept for the next open and is also applied to a running socket server.
		_maxConnections = maxConnections;
		if (_socketServer != null){
			_socketServer.setMaxConnections(maxConnections);
		}
	}
	
	/**
	 * Gets host name of the adaptor. 
	 * It only valid if ipAddress is not set.
	 */
	@Override
	public String getHost() throws UnknownHostException{
		// This always resolves the local host name and ignores _ipAddress.
		return InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * Gets the listening port.
	 * @see #setPort(int)
	 */
    @Override
    public int getPort(){
    	return _port;
    }
    
	@Override
	public void run(){
		 try {
			if (_socketServer != null){
				_socketServer.process();
			}
		} catch (IOException e) {
			// Closing the socket in stopService makes process() throw. Errors in states 2
			// (terminating) and 3 (stopped) are therefore expected and not logged.
			if (_state != 3 && _state != 2) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Starts the Adaptor server.
	 * The server will start listening to client's request.
	 * Subclass can override this method to do some preparation job and then call super.startService().
	 */
	@Override
	public synchronized void startService() throws Exception{
		// Only state 1 returns early, so a call after a failed start (state 0) reopens the socket.
		if (_state == 1){
			return;
		}
		
		_state = 0;
		
		serviceThread = new Thread(this, "examplesoft AdaptorServer");
 		int pro = Thread.currentThread().getPriority();
  		// The service thread runs one priority level above the caller, capped at MAX_PRIORITY.
  		if (pro < Thread.MAX_PRIORITY){
  			pro++;
  		}
  		serviceThread.setPriority(pro);
  		
		Logger.info("Start initializing socket.");

		// The socket must be opened before the thread starts, or run() sees a null _socketServer
		// and returns at once. If opening throws, _state stays 0 and the thread is never started.
		openSocketServer();
		
  		serviceThread.start(); 
  		
  		_state = 1;
  		
  		_startTime = System.currentTimeMillis();
	}

	/**
	 * Stops the Adaptor server.
	 * Subclass can override this method to do some revert job 
	 * after calling super.stopService().
	 */
	@Override
	public synchronized void stopService(){
		if (_state == 3){
			return;
		}
		
		_state = 2;
		
		// The interrupt comes before close, so the service thread is already signalled when
		// process() fails on the closed socket.
		serviceThread.interrupt();
		
		if (_socketServer != null){					  
			_socketServer.close(); // stop the listener
		}
		
		_state = 3;
		
		Logger.info("AdaptorServer stopped");
		_socketServer = null;		
	}
	
   /**
    * Gets adaptor state.
    */
   @Override
   public int getState(){
   	   return _state;
   }
   
   /**
    * Returns state of adaptor in String format.
    */
   @Override
   public String getStateString(){
   	   // _state indexes STATES directly, so it must stay within 0..3.
   	   return STATES[_state];
   }
   
   /**
    * Gets the PURE protocol name.
    * This method should be overridden by each subclass.
    */
   @Override
   public abstract String getProtocol();
   
   /**
    * Gets display name of this service.
    * Default it is the same with the protocol name.
    */
   @Override
   public String getName(){
   	   return getProtocol();
   }

   /**
    * Returns time elapsed since the service started.
    */
   @Override
   public long getUptime(){
	   // Before the first start _startTime is 0, and this returns the current epoch time.
	   return System.currentTimeMillis() - _startTime;
   }
   
   /**
    * Returns count of active clients.
    */
   @Override
   public int getActiveClientCount(){
   	   if (_socketServer == null){
	   	   return 0;
       }else{
       	   return _socketServer.getActiveClientCount();
       }
   }
	   
	/* ********************************************************************
	 *  MBeanRegistration method
	 */
	@Override
	public void postDeregister(){
	}
	
	@Override
	public void postRegister(java.lang.Boolean registrationDone){
	    if (registrationDone.booleanValue() == false){
	    	_mbeanServer = null;
	    }
	}
    
	@Override
	public void preDeregister() throws Exception{
		stopService();
		_objectName = null;
		_mbeanServer = null;
	}
	
	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception{
		_objectName = name;
		_mbeanServer = server;
		// A socket server opened before registration is given the MBean server here.
		if (_socketServer != null){
			_socketServer.setMBeanServer(_mbeanServer);
		}
	    return name;
	}

	public static String getObjectName(String protocol, InetAddress addr, int port){
		if (addr == null){
			return getObjectName(protocol, port);
		}
		
		String addrStr = addr.getHostAddress();
		// Colons in an IPv6 literal are not allowed in an unquoted ObjectName value, so they
		// become underscores, e.g. "0_0_0_0_0_0_0_1".
		if (addrStr.indexOf(":") >= 0){
			// for ipv6 address, change ':' to '_'
			addrStr = addrStr.replace(':', '_');
		}
		String objName = "Adaptor:name="+protocol+", address="+addrStr+", port="+port+
								", vendor=ExampleSoft";
		Logger.debug("ObjectName", objName);
		return objName;
	}
	
	public static String getObjectName(String protocol, int port){
		String objName = "Adaptor:name="+protocol+", port="+port+
								", vendor=ExampleSoft";
		Logger.debug("ObjectName", objName);
		return objName;
	}
}
