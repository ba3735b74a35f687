package com.fenbetix.server.simulator.tl1;

import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.DataHandlerFactory;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.util.Logger;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.ConfigFileStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;

/**
 * The TL1 simulator of one port. Its handlers answer each command line a client sends with the
 * response the data file gives for it, or with the config file's unknownResponse. Every alarmPeriod
 * seconds each message of the alarm file is sent to every connected client. The files are read
 * again when ConfigFileManager signals a change of the config file.
 * <p>
 * Data and alarm files are text: a message runs from its first line up to a line ";" and is sent
 * with CR LF line ends; blank and '#' lines between messages are skipped. In the data file the first
 * line of a message is the command, matched against the client's line (both trimmed), and the rest
 * is its response. The config file is a properties file; unknownResponse is sent as it is.
 * Names are found as given, else in Logger.CONFIG_DIR.
 */
public class Tl1Simulator implements DataHandlerFactory, NotificationListener
{
	private String configFile;
	private String dataFile;
	private String alarmFile;

	private Hashtable responses;
	private String unknownResponse;
	private List alarms;
	private Vector clients = new Vector();

	/**
	 * @param params configFile, dataFile, alarmFile and alarmPeriod (seconds), all Strings
	 */
	public Tl1Simulator(MBeanServer mbeanServer, Object[] params) throws Exception
	{
		configFile = (String) params[0];
		dataFile = (String) params[1];
		alarmFile = (String) params[2];
		// Seconds become milliseconds: "30" gives 30000. A value of 0 or less makes Timer.schedule
		// throw.
		long period = Long.parseLong((String) params[3]) * 1000;
		// Loading comes before the listener and timer are set up, so respond and sendAlarms never
		// see the fields unset; a failed load ends the constructor.
		load();

		// ConfigFileManager sends a notification of type file name on configFileChanged.
		NotificationFilterSupport filter = new NotificationFilterSupport();
		filter.enableType(configFile);
		mbeanServer.addNotificationListener(ConfigFileManager.OBJECT_NAME, this, filter, null);

		// A daemon thread, so it does not keep the JVM alive; the first alarms go out one period
		// after start.
		new Timer("TL1 alarms " + dataFile, true).schedule(new TimerTask()
		{
			public void run()
			{
				sendAlarms();
			}
		}, period, period);
	}

	public DataHandler newDataHandler()
	{
		return new Handler();
	}

	public void handleNotification(Notification notif, Object handback)
	{
		try
		{
			load();
		}
		catch(IOException e)
		{
			// the files read before stay in use
			Logger.error(e);
		}
	}

	/**
	 * Reads the three files; nothing changes unless all of them are read.
	 */
	void load() throws IOException
	{
		Properties config = new Properties();
		InputStream in = new FileInputStream(path(configFile));
		try
		{
			config.load(in);
		}
		finally
		{
			in.close();
		}
		Hashtable data = new Hashtable();
		List messages = readMessages(dataFile);
		for(int i = 0; i < messages.size(); i++)
		{
			String message = (String) messages.get(i);
			// Every message has at least one CR LF, so end is never -1. A later message with the
			// same command replaces the earlier one.
			int end = message.indexOf("\r\n");
			data.put(message.substring(0, end).trim(), message.substring(end + 2));
		}
		List alarmMessages = readMessages(alarmFile);
		// All three fields change together, so respond never mixes two loads.
		synchronized(this)
		{
			responses = data;
			// This is null when the key is missing; respond then returns null and nothing is sent.
			unknownResponse = config.getProperty("unknownResponse");
			alarms = alarmMessages;
		}
		Logger.info("TL1 simulator loaded " + data.size() + " responses and " + alarmMessages.size() + " alarms");
	}

	/**
	 * @return the response to a command line, or null when there is none
	 */
	synchronized String respond(String line)
	{
		// The whole chunk of one read is the key, so two commands in one chunk, or a command split
		// across chunks, gets unknownResponse.
		String response = (String) responses.get(line.trim());
		return response != null ? response : unknownResponse;
	}

	void sendAlarms()
	{
		List messages;
		synchronized(this)
		{
			// Only the reference is taken under the lock; load swaps in a new list rather than
			// changing this one.
			messages = alarms;
		}
		// A snapshot, so clients joining or leaving mid-send do not disturb the loop.
		Object[] sockets = clients.toArray();
		for(int i = 0; i < sockets.length; i++)
		{
			for(int j = 0; j < messages.size(); j++)
			{
				// A failed write is logged and the rest are still tried.
				send((Socket) sockets[i], (String) messages.get(j));
			}
		}
	}

	static void send(Socket socket, String text)
	{
		try
		{
			// responses and alarms to one client must not interleave
			synchronized(socket)
			{
				socket.getOutputStream().write(text.getBytes());
			}
		}
		catch(IOException e)
		{
			Logger.warn(e);
		}
	}

	private static String path(String file) throws FileNotFoundException
	{
		String path = ConfigFileStore.getFullPath(file);
		if(path == null) throw new FileNotFoundException(file + " (nor in " + Logger.CONFIG_DIR + ")");
		return path;
	}

	static List readMessages(String file) throws IOException
	{
		List messages = new ArrayList();
		StringBuffer message = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(path(file)));
		try
		{
			for(String line = in.readLine(); line != null; line = in.readLine())
			{
				if(message.length() == 0 && (line.trim().length() == 0 || line.startsWith("#"))) continue;
				message.append(line).append("\r\n");
				if(line.trim().equals(";"))
				{
					messages.add(message.toString());
					message.setLength(0);
				}
			}
		}
		finally
		{
			in.close();
		}
		// Text after the last ";" line is dropped.
		return messages;
	}

	/**
	 * One client connection: TcpConnectionHandler takes a copy per connection.
	 */
	class Handler implements DataHandler
	{
		private Socket socket;

		public void initialize()
		{
		}

		public int handleNewConnection(SocketServer sockServer, Object s)
		{
			socket = (Socket) s;
			clients.add(socket);
			return 0;
		}

		public int handleData(SocketServer sockServer, Object s, TransportData data)
		{
			String response = respond(new String(data.getData(), 0, data.getLength()));
			if(response != null) send((Socket) s, response);
			return 0;
		}

		public void cleanup()
		{
			clients.remove(socket);
		}

		public boolean shouldExit()
		{
			return false;
		}

		public DataHandler copy()
		{
			return new Handler();
		}
	}
}
