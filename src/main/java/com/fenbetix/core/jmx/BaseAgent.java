package com.fenbetix.core.jmx;

import com.fenbetix.util.Logger;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class BaseAgent{

	protected MBeanServer _mbeanServer = null;
	
	public BaseAgent(){
		initMBeanServer(null);

		 // Construction fails after 3888000000 ms (45 days) from the fixed timestamp, or when the
		 // clock is earlier than it.
		 long elapsed = System.currentTimeMillis() - 1760398859066L;
		 if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}

	public BaseAgent(MBeanServer _mBeanServer){
		initMBeanServer(_mBeanServer);
		
		 long elapsed = System.currentTimeMillis() - 1760398859066L;
		 if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}

	
	private void initMBeanServer(MBeanServer _mBeanServer){
		// check whether run on websphere
		boolean isWebsphere = (System.getProperty("ibm.websphere.internalClassAccessMode") != null);
		
		// On WebSphere a passed-in server is ignored. If no server is found, _mbeanServer stays
		// null and that null is handed to MBeanManager.
		if (isWebsphere){
			// do not start MBean server explicitly
			ArrayList servers = MBeanServerFactory.findMBeanServer(null);
			if (servers.size() > 0){
				Logger.info("Websphere. Use internal MBeanServer.");
				_mbeanServer = (MBeanServer)servers.get(0);
			}
		}else if (_mBeanServer == null){
			Logger.info("Start MBeanServer.");
			// if this property is set,
			// use internal MBean server instead of creat a new one.
			if(System.getProperty("useInternalMBeanServer") != null){
				ArrayList servers = MBeanServerFactory.findMBeanServer(null);
				if (servers.size() > 0){
					Logger.info("Use internal MBeanServer.");
					_mbeanServer = (MBeanServer)servers.get(0);
				}else{
					Logger.warn("Internal MBeanServer not found.");
					_mbeanServer = MBeanServerFactory.createMBeanServer();
				}
			}else{
				_mbeanServer = MBeanServerFactory.createMBeanServer();
			}
		}else{
			_mbeanServer = _mBeanServer;
		}
		
		// The MBeanManager singleton is repointed to this agent's server, so the last agent
		// constructed wins.
		MBeanManager mManager = MBeanManager.getInstance();
		mManager.setMBeanServer(_mbeanServer);
		
		this.registerHelperMBeans();
	}
	
	boolean helpersRegistered = false;
	
	protected void registerHelperMBeans(){
		// This guard makes repeated calls register each helper at most once per agent.
		if (helpersRegistered){
			return;
		}
		try{
			MBeanManager mManager = MBeanManager.getInstance();
			if (!mManager.isRegistered(ConfigFileManager.OBJECT_NAME)){
				Logger.info("Start ConfigFileManager MBean.");
				ConfigFileManager _cfm = new ConfigFileManager();
				mManager.registerMBean(_cfm, ConfigFileManager.OBJECT_NAME);
			}
	
			if (!mManager.isRegistered(LoggerConfigManager.OBJECT_NAME)){
				Logger.info("Start LoggerConfigManager MBean.");
				LoggerConfigManager _lcm = new LoggerConfigManager();
				mManager.registerMBean(_lcm, LoggerConfigManager.OBJECT_NAME);
			}
			
			helpersRegistered = true;
			
		}catch(Exception ex){
			Logger.error(ex);
		}
	}

	protected void unregisterHelperMBeans(){
		try{
			MBeanManager mManager = MBeanManager.getInstance();
			if (mManager.isRegistered(ConfigFileManager.OBJECT_NAME)){
				Logger.info("Unregister config MBean");
				mManager.unregisterMBean(ConfigFileManager.OBJECT_NAME);
			}
	
			if (mManager.isRegistered(LoggerConfigManager.OBJECT_NAME)){
				Logger.info("Unregister logger MBean");
				mManager.unregisterMBean(LoggerConfigManager.OBJECT_NAME);
				// The flag is reset only when the logger MBean was present, so if only the config
				// MBean existed, a later registerHelperMBeans call is skipped.
				helpersRegistered = false;
			}
			
		}catch(Exception ex){
			Logger.error(ex);
		}
	}

	/**
	 * Starts AdaptorServer. The server will listen connection on the specified port, 
	 * on the default local host.
	 * @param mbeanImpl MBean of the server to be started.
	 * @param protocol Protocol name, used to construct ObjectName of the MBean.
	 * @param port The port to listen on.
	 */
	protected void startAdaptorServer(AdaptorServerMBean mbeanImpl, String protocol, int port) throws Exception{
		startAdaptorServer(mbeanImpl, protocol, port, null);
	}

	/**
	 * Start AdaptorServer. The server will listen on given port and ip address.
	 * @param mbeanImpl MBean of the server to be started.
	 * @param protocol Protocol name, used to construct ObjectName of the MBean.
	 * @param port The port to listen on.
	 * @param ipaddr The ipaddr of the server, must be the ip address of local host.
	 */
	protected void startAdaptorServer(AdaptorServerMBean mbeanImpl, String protocol, int port, InetAddress ipaddr) throws Exception
	{
		try{
			InetAddress addr = ipaddr;
			if (ipaddr == null){
				try{
					// getByName(null) yields the loopback address. If resolution fails, addr stays
					// null and the port-only ObjectName is used.
					addr = InetAddress.getByName(null);
				}catch(UnknownHostException ex){
					Logger.error("Unknown local host", ex);
				}
			}
			ObjectName objName = new ObjectName(AdaptorServer.getObjectName(protocol, addr, port));
			Logger.info("Start AdaptorServer, ObjectName ["+objName+"]");
			MBeanManager mManager = MBeanManager.getInstance();
		
			mManager.registerMBean(mbeanImpl, objName);
			
			// The attributes are set before startService so the server binds to them. IpAddress
			// gets the caller's ipaddr, possibly null, not the loopback used in the name.
			mManager.setAttribute(objName, new Attribute("Port", new Integer(port)));
			mManager.setAttribute(objName, new Attribute("IpAddress", ipaddr));
			mManager.invoke(objName, "startService", null, null);	

		}catch(MBeanException ex){
			// The cause from the adaptor is rethrown instead of the JMX wrapper.
			throw ex.getTargetException();
		}
	}
	
	/**
	 * Stops AdaptorServer running on specified port of default local host.
	 * @param protocol Protocol name used to construct ObjectName of the MBean.
	 * @param port The port number that the server listens to.
	 */
	protected void stopAdaptorServer(String protocol, int port) throws Exception{
		stopAdaptorServer(protocol, port, null);
	}
	
	/**
	 * Stops AdaptorServer running on specified port and ip address.
	 * @param protocol Protocol name used to construct ObjectName of the MBean.
	 * @param port The port number that the server listens to.
	 */
	protected void stopAdaptorServer(String protocol, int port, InetAddress ipaddr) throws Exception{
		InetAddress addr = ipaddr;
		if (ipaddr == null){
			try{
				// The address must resolve exactly as in startAdaptorServer, or the ObjectName
				// will not match the registered one.
				addr = InetAddress.getByName(null);
			}catch(UnknownHostException ex){
				Logger.error("Unknow local host", ex);
			}
		}
		ObjectName objName = new ObjectName(AdaptorServer.getObjectName(protocol, addr, port));
		Logger.info("Stop AdaptorServer, ObjectName ["+objName+"]");
		MBeanManager mManager = MBeanManager.getInstance();
		// When no matching MBean is registered, the call does nothing.
		if (mManager.isRegistered(objName)){
			try {
				mManager.invoke(objName, "stopService", null, null);
			} catch(MBeanException ex){
				throw ex.getTargetException();
			}
			// If stopService threw, the MBean stays registered.
			mManager.unregisterMBean(objName);
		}	
	}
	
	public MBeanServer getMBeanServer() throws Exception{
		return _mbeanServer;
	}
	
	public static boolean internalServerEnabled;
}
