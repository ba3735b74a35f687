/*
 * Starts and reconfigures network-element simulators from an XML configuration: main loads
 * Simulator.xml, and each later notification reloads the file named by the notification type. For
 * every TL1Simulator entry, a port not yet in servers gets a new TL1 adaptor server, while a known
 * port only has its config file flagged as changed; SnmpSimulator entries get the same flagging
 * for known ports. The servers table, keyed by the port's decimal string, is what makes a reload
 * update running servers rather than start them again.
 */
package com.fenbetix.server.simulator;

import com.fenbetix.core.jmx.BaseAgent;
import com.fenbetix.core.jmx.Tl1AdaptorServer;
import com.fenbetix.util.Logger;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.XmlElement;

import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

public class Simulator extends BaseAgent implements NotificationListener
{
	private Hashtable servers = new Hashtable();

	public static void main(String[] args)
	{
        try
        {
			Simulator simulator = new Simulator();
			if(simulator.load("Simulator.xml")) Logger.info("Server is ready.");
        }
		catch(Exception e)
		{
			Logger.error(e);
		}
	}

	/**
	 * @see javax.management.NotificationListener#handleNotification(javax.management.Notification, java.lang.Object)
	 */
	public void handleNotification(Notification notif, Object arg1)
	{
		load(notif.getType());
	}

	private boolean load(String configFile)
	{
		if(configFile == null) return false;
		XmlElement[] configs;
        if(!ConfigFileManager.add(_mbeanServer, configFile, this))
        {
			Logger.error("Configuration file (Simulator.xml) not found in " + Logger.CONFIG_DIR + " directory.");
			return false;
        }
        configs = (XmlElement[]) ConfigFileManager.getNodes(_mbeanServer, configFile, "TL1Simulator");

        for(int i = 0; i < configs.length; i++)
        {
			// A missing or non-numeric port attribute makes parseInt throw NumberFormatException,
			// ending the load.
			int port = Integer.parseInt(configs[i].getValue("port"));
			String cnfFile = configs[i].getValue("configFile");
			String dataFile = configs[i].getValue("dataFile");
			String alarmFile = configs[i].getValue("alarmFile");
			String timeToAlarm = configs[i].getValue("alarmPeriod");

			if(isPortRegistered(port))
			{
				// server on this port already running
				ConfigFileManager.configFileChanged(_mbeanServer, cnfFile);
			}
			else
			{
				try
				{
					addTL1Server(port, new Object[]{cnfFile, dataFile, alarmFile, timeToAlarm});
				} catch (Exception e)
				{
					Logger.error(e);
					// Wrapping in an unchecked exception stops the loop, so entries after a failed
					// port are not started.
					throw new RuntimeException("Unable to add TL1 simulator at port " + port);
				}
			}
        }



        configs = (XmlElement[]) ConfigFileManager.getNodes(_mbeanServer, configFile, "SnmpSimulator");
        for(int i = 0; i < configs.length; i++)
        {
			int port = Integer.parseInt(configs[i].getValue("port"));
			String cnfFile = configs[i].getValue("configFile");
			if(isPortRegistered(port)) 
			{
				ConfigFileManager.configFileChanged(_mbeanServer, cnfFile);
			}
        }
        return true;
	}

	private boolean isPortRegistered(int port)
	{
		// Keys are decimal strings, e.g. port 9000 is looked up as "9000", matching the key
		// addTL1Server stores.
		return servers.containsKey(""+port);
	}
  
    public String getConfigFileName()
    {
        return "Simulator.xml";
    }
    
    protected void finalize() throws Throwable
    {
        try
        {
			if(_mbeanServer != null)
			{
				try
				{
					// Failures are ignored so that super.finalize still runs.
					_mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
				}
				catch(Exception e){}
			}
        } finally
        {
			super.finalize();
        }
    }

	public void stopAllServers()
	{
	}

	public void addTL1Server(int port, Object[] paramList) throws Exception
	{
		startAdaptorServer(new Tl1AdaptorServer(_mbeanServer, port, 1, new com.fenbetix.server.simulator.tl1.Tl1Simulator(_mbeanServer, paramList)), "tl1", port);
		// Recorded only after startAdaptorServer returns, so a port whose start throws stays
		// unregistered and is tried again on the next load.
		servers.put(""+port, "tl1");
	}


}
