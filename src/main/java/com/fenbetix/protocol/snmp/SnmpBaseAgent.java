package com.fenbetix.protocol.snmp;

import com.fenbetix.core.concurrent.NamedThreadPool;
import com.fenbetix.core.jmx.BaseAgent;
import com.fenbetix.core.jmx.MBeanManager;
import com.fenbetix.core.jmx.SnmpAdaptorServer;
import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.ListenerManager;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.RequestCache;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.ObjectName;

/**
 * The SNMP agent: loads its XML configuration (file names are relative to Logger.CONFIG_DIR),
 * serves the given OID tree over UDP through an SnmpAdaptorServer, one UdpPacketHandler per
 * datagram, and sends its notifications to the configured trap sinks.
 * <pre>
 * SnmpBaseAgent agent = new SnmpBaseAgent(root, "snmpAgent.xml");
 * agent.start();
 * ...
 * agent.stop();
 * </pre>
 * Scalars are read and written as attributes of the MBean whose ObjectName the scalar or one of
 * its ancestors holds (attribute name: the node's MIB name with its first letter in upper case);
 * table cells through the row's SnmpTableEntry (getter "get" + that name; SnmpTableEntry.set with
 * the column position). Values from the configuration's properties are served first.
 */
public class SnmpBaseAgent extends BaseAgent {

	/** Config file read when none is named, relative to Logger.CONFIG_DIR. */
	public static final String DEFAULT_CONFIG_FILE = "snmpAgent.xml";

	/** Guards the lazy creation of the shared thread pool. */
	static final Object threadPoolLock = new Object();

	/** Pool shared by the agents for request handling and notifications; created lazily. */
	static NamedThreadPool threadPool;

	/** Configuration of the last agent constructed. */
	private static DefaultAgentConfig defaultConfig;

	/** Start of sysUpTime and of the engine time. */
	private static long startTime = System.currentTimeMillis();

	DefaultAgentConfig agentConfig;
	UsmStore usmUserTable;
	AgentStats snmpStats = new AgentStats();
	AgentUsmStats usmStats = new AgentUsmStats();
	/** Max-repetitions used for a GetBulk that gives non-repeaters but no max-repetitions. */
	int defaultMaxRepetitions = 10;
	OIDTreeNode _root;

	final ListenerManager listeners = new ListenerManager();
	private SnmpAdaptorServer adaptor;
	private TrapListenerThread trapListener;
	private InetAddress boundAddress;
	private int boundPort;

	/**
	 * Creates the agent for the tree root and loads the default config file
	 * ({@link #DEFAULT_CONFIG_FILE} under Logger.CONFIG_DIR).
	 */
	public SnmpBaseAgent(OIDTreeNode root) throws IOException {
		this(root, DEFAULT_CONFIG_FILE);
	}

	/**
	 * Creates the agent for the tree root and loads the config file (a name relative to
	 * Logger.CONFIG_DIR, or an absolute path).
	 */
	public SnmpBaseAgent(OIDTreeNode root, String configFile) throws IOException {
		this(root, new SnmpAgentConfig(configFile));
	}

	/**
	 * Creates the agent for the tree root and the given configuration, and (re)loads it.
	 */
	public SnmpBaseAgent(OIDTreeNode root, DefaultAgentConfig config) throws IOException {
		super();
		_root = root;
		agentConfig = config;
		usmUserTable = new UsmStore();
		config.usmStore = usmUserTable;
		config.oidTreeRoot = root;
		config.agent = this;
		config.reloadConfig();
		defaultConfig = config;
	}

	public DefaultAgentConfig getConfig() {
		return agentConfig;
	}

	static DefaultAgentConfig getDefaultConfig() {
		return defaultConfig;
	}

	/** Time since the agent class was loaded, in hundredths of a second. */
	public static long getSysUpTime() {
		return (System.currentTimeMillis() - startTime) / 10;
	}

	/** snmpEngineTime: seconds since the start. */
	int getEngineTime() {
		return currentEngineTime();
	}

	int currentEngineTime() {
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	/**
	 * Starts serving SNMP on the configured port and IP address (all local addresses when none is
	 * configured); the engine boots are counted up.
	 */
	public synchronized void start() throws Exception {
		if (adaptor != null)
			return;
		String ip = agentConfig.getIpAddress();
		boundAddress = (ip == null || ip.length() == 0) ? null : InetAddress.getByName(ip);
		boundPort = agentConfig.getPort();
		agentConfig.incrementEngineBoots();
		final SnmpBaseAgent agent = this;
		adaptor = new SnmpAdaptorServer(_mbeanServer, boundPort, () -> new UdpDataHandler(agent));
		try {
			startAdaptorServer(adaptor, SnmpAdaptorServer.SNMP, boundPort, boundAddress);
		} catch (Exception e) {
			adaptor = null;
			throw e;
		}
		// the trap forwarder of the trapProxy settings
		if (agentConfig.getTrapForwarderPort() > 0) {
			trapListener = new TrapListenerThread(agentConfig.getTrapForwarderPort(), this, agentConfig);
			trapListener.start();
		}
		Logger.info("SNMP agent started on port " + boundPort);
	}

	/** Stops the UDP service and the trap forwarder; the agent can be started again. */
	public synchronized void stop() {
		if (adaptor == null)
			return;
		try {
			stopAdaptorServer(SnmpAdaptorServer.SNMP, boundPort, boundAddress);
		} catch (Exception e) {
			Logger.error(e);
		}
		adaptor = null;
		// the trap forwarder stops with the agent and starts again with it
		if (trapListener != null) {
			trapListener.close();
			trapListener = null;
		}
		Logger.info("SNMP agent stopped");
	}

	/**
	 * Registers an MBean (a group or a table) and stores its ObjectName on the tree node of oid,
	 * where the agent looks it up to read and write the node's values.
	 */
	public void registerMBean(Object mbean, String objectName, String oid) throws Exception {
		MBeanManager.getInstance().registerMBean(mbean, new ObjectName(objectName));
		OIDTreeNode node = (OIDTreeNode) _root.search(new SnmpOID(oid));
		if (node != null) {
			node.setObjectName(objectName);
			node.setRegistered(true);
		}
	}

	public void addListener(Listener l) {
		listeners.addListener(l);
	}

	public void removeListener(Listener l) {
		listeners.removeListener(l);
	}

	/** Hands the event to the registered listeners. */
	void fireAgentEvent(AgentEvent event) {
		listeners.notifyListeners(event);
	}

	// ------------------------------------------------------------------ notifications

	static NamedThreadPool getThreadPool() {
		synchronized (threadPoolLock) {
			if (threadPool == null)
				threadPool = new NamedThreadPool("fenbetix agent builder thread", 100);
			return threadPool;
		}
	}

	/** Runs the task on the shared pool; if the pool refuses, on the calling thread. */
	private static void execute(Runnable task) {
		try {
			getThreadPool().execute(task);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			task.run();
		}
	}

	void sendV2AuthenticationFailureTrap() {
		sendV2Trap(new SnmpTrap(getSysUpTime(), SnmpV2Notification.AUTHENTICATION_FAILURE_TRAP_OID), agentConfig);
	}

	/** Sends a v1 trap to the sinks of config (v2 and v3 sinks get it converted). */
	void sendV1Trap(SnmpV1Trap trap, DefaultAgentConfig config) {
		execute(new TrapSender(new V1TrapRequest(trap), config, null));
	}

	/** Sends a v2 trap to the sinks of config (v1 sinks get it converted). */
	void sendV2Trap(SnmpTrap trap, DefaultAgentConfig config) {
		execute(new TrapSender(new V2TrapRequest(trap), config, null));
	}

	/** Sends a v2 trap to the sinks of the default configuration. */
	static void sendV2Trap(SnmpTrap trap) {
		execute(new TrapSender(new V2TrapRequest(trap), defaultConfig, null));
	}

	/**
	 * Queues the notification oid with its varbinds on the shared pool, for the one sink given or,
	 * when sink is null, for all sinks of the configuration.
	 */
	public void sendNotification(SnmpOID oid, SnmpVarBind[] varBinds, TrapSink sink) {
		execute(new PduDispatchTask(new PendingTrapNotification(oid, varBinds, sink), (SnmpAgentConfig) agentConfig));
	}

	/** Sends the notification oid with its varbinds to the one sink given, or to all when null. */
	static void sendNotification(SnmpOID oid, SnmpVarBind[] varBinds, TrapSink sink, SnmpAgentConfig config) {
		if (sink == null) {
			sendNotification(oid, varBinds, config);
			return;
		}
		SnmpTrap trap = new SnmpTrap(getSysUpTime(), oid, varBinds);
		if (sink.getVersion() == 1)
			TrapSender.sendV1TrapToSink(trap.toV1Trap(), sink, null);
		else
			TrapSender.sendTrapToSink(trap, sink, config, null);
	}

	/** Sends a prepared notification to all sinks of config. */
	static void sendNotification(SnmpTrap trap, SnmpAgentConfig config) {
		new TrapSender(new V2TrapRequest(trap), config, null).run();
	}

	/** Sends the notification oid with its varbinds to all sinks of config. */
	static void sendNotification(SnmpOID oid, SnmpVarBind[] varBinds, SnmpAgentConfig config) {
		new TrapSender(new V2TrapRequest(oid, varBinds), config, null).run();
	}

	// ------------------------------------------------------------------ request processing

	/**
	 * Checks a request before its varbinds are processed. Requests from a manager address the
	 * config does not allow, and PDUs that are no request (responses, traps, reports, or a GetBulk
	 * in SNMPv1) are dropped without reply. An SNMPv3 message whose PDU could not be read (command
	 * 0) goes on, so that its security error is answered with a Report.
	 */
	SnmpError checkPdu(SnmpPdu pdu, UsmUser user) {
		if (agentConfig != null && agentConfig.managerAddresses != null && pdu.getSourceAddress() != null) {
			try {
				if (!agentConfig.managerAddresses.isAllowed(InetAddress.getByName(pdu.getSourceAddress()))) {
					Logger.debug("manager address not allowed: " + pdu.getSourceAddress());
					return SnmpError.REJECT_PACKET;
				}
			} catch (IOException e) {
				return SnmpError.REJECT_PACKET;
			}
		}
		int cmd = pdu.getCommand();
		if (cmd == -94) {
			snmpStats.addSnmpInGetResponses(1);
			return SnmpError.REJECT_PACKET;
		}
		if (cmd == -92 || cmd == -89) {
			snmpStats.addSnmpInTraps(1);
			return SnmpError.REJECT_PACKET;
		}
		if (cmd != -96 && cmd != -95 && cmd != -93 && !(cmd == -91 && pdu.getVersion() != 0) && !(cmd == 0 && pdu.getVersion() == 3))
			return SnmpError.REJECT_PACKET;
		return SnmpError.NO_ERROR;
	}

	/** Counts an incoming request by its command. */
	void countRequest(int cmd) {
		snmpStats.addSnmpInPkts(1);
		if (cmd == -96)
			snmpStats.addSnmpInGetRequests(1);
		else if (cmd == -95)
			snmpStats.addSnmpInGetNexts(1);
		else if (cmd == -91)
			snmpStats.addSnmpInGetBulks(1);
		else if (cmd == -93)
			snmpStats.addSnmpInSetRequests(1);
	}

	/** Called with each response or report just before it is sent; does nothing here. */
	void preSendPdu(SnmpPdu pdu, UsmUser user) {
	}

	/** Counts a sent response by its error status. */
	void onPduSent(SnmpPdu pdu, int cmd) {
		snmpStats.addSnmpOutPkts(1);
		if (pdu.getCommand() == -94)
			snmpStats.addSnmpOutGetResponses(1);
		switch (pdu.getErrorStatus()) {
		case 1:
			snmpStats.addSnmpOutTooBigs(1);
			break;
		case 2:
			snmpStats.addSnmpOutNoSuchNames(1);
			break;
		case 3:
			snmpStats.addSnmpOutBadValues(1);
			break;
		case 5:
			snmpStats.addSnmpOutGenErrs(1);
			break;
		}
	}

	/**
	 * Answers one varbind of a Get (-96), GetNext (-95) or GetBulk (-91). vb is updated in place
	 * (for GetNext and GetBulk its name becomes the next OID) and a copy is added to out.
	 *
	 * @return 0 when done, 1 when the request must be dropped (a proxy did not answer), 2 when
	 *         processing stops with the SNMPv1 error noSuchName (index idx + 1) set in result
	 */
	int processVarBind(int idx, RequestCache cache, int cmd, int version, SnmpPdu pdu, VacmUserEntry user,
			SnmpVarBind vb, SnmpVarBindList out, SnmpError result) {
		SnmpOID oid = vb.getName();
		SnmpVarBind found;
		if (cmd == -96) {
			ProxyEntry proxy = findProxy(oid);
			if (proxy != null) {
				found = proxyAnswer(proxy.snmpGet(oid));
				if (found == null)
					return 1;
			} else {
				found = getValue(cache, pdu, user, oid);
			}
			if (found.getValue() instanceof NoSuchObject || found.getValue() instanceof NoSuchInstance
					|| (version == 0 && found.getValue().getType() == 70)) {
				if (version == 0)
					return noSuchName(idx, result);
			} else {
				snmpStats.addSnmpInTotalReqVars(1);
			}
		} else {
			found = getNextValue(cache, pdu, user, oid, version);
			if (found == null)
				return 1;
			if (found.getValue() == SnmpDataType.END_OF_MIB_VIEW_OBJECT) {
				if (version == 0)
					return noSuchName(idx, result);
			} else {
				snmpStats.addSnmpInTotalReqVars(1);
			}
		}
		vb._name = found.getName();
		vb.setValue(found.getValue());
		out.add(new SnmpVarBind(vb));
		return 0;
	}

	private static int noSuchName(int idx, SnmpError result) {
		result.errorStatus = 2;
		result.errorIndex = idx + 1;
		return 2;
	}

	/**
	 * The first varbind of a proxy's response (noSuchObject when the proxy answered with an
	 * error), or null when the proxy did not answer.
	 */
	private SnmpVarBind proxyAnswer(SnmpPdu response) {
		if (response == null || response.getVarBinds().length == 0) {
			snmpStats.addSnmpProxyDrops(1);
			return null;
		}
		SnmpVarBind vb = response.getVarBind(0);
		if (response.getErrorStatus() != 0)
			return new SnmpVarBind(vb.getName(), SnmpDataType.NO_SUCH_OBJECT_OBJECT);
		return vb;
	}

	/** The included proxy whose subtree holds oid, or null. */
	ProxyEntry findProxy(SnmpOID oid) {
		if (agentConfig == null || !agentConfig.hasProxies())
			return null;
		Vector proxies = agentConfig.getProxies();
		for (int i = 0; i < proxies.size(); i++) {
			ProxyEntry e = (ProxyEntry) proxies.get(i);
			if (e.isIncluded() && e.isInSubtree(oid))
				return e;
		}
		return null;
	}

	/**
	 * The value of oid, or a varbind holding noSuchObject (no object there, or not in the view)
	 * or noSuchInstance (the object exists, the instance does not).
	 */
	private SnmpVarBind getValue(RequestCache cache, SnmpPdu pdu, VacmUserEntry user, SnmpOID oid) {
		if (agentConfig != null && agentConfig.checkViewAccess(user, pdu, oid) != 0)
			return new SnmpVarBind(oid, SnmpDataType.NO_SUCH_OBJECT_OBJECT);
		SnmpDataType value = agentConfig == null ? null : agentConfig.getOidValue(oid);
		if (value == null) {
			BasicOIDTreeNode node = OIDTreeNode.findOid(_root, oid, pdu);
			if (node != null)
				value = readValue(cache, node);
		}
		if (value == null)
			value = OIDTreeNode.isOidPastLeaves(oid, _root) ? SnmpDataType.NO_SUCH_OBJECT_OBJECT
					: SnmpDataType.NO_SUCH_INSTANCE_OBJECT;
		return new SnmpVarBind(oid, value);
	}

	/**
	 * The first readable object after oid in the tree or in an included proxy's subtree, skipping
	 * objects outside the view (and Counter64 values for SNMPv1); endOfMibView when there is none,
	 * null when a proxy did not answer.
	 */
	private SnmpVarBind getNextValue(RequestCache cache, SnmpPdu pdu, VacmUserEntry user, SnmpOID oid, int version) {
		SnmpOID from = oid;
		ProxyEntry done = null;
		while (true) {
			SnmpVarBind next = null;
			ProxyEntry proxy = findProxy(from);
			if (proxy == done)
				proxy = null;
			BasicOIDTreeNode node = proxy != null ? null : OIDTreeNode.findNextOid(_root, from, pdu);
			if (proxy == null)
				proxy = firstProxyBetween(from, node == null ? null : (SnmpOID) node.getName());
			if (proxy != null) {
				SnmpOID subtree = new SnmpOID(proxy.getSubtree());
				next = proxyAnswer(proxy.snmpGetNext(from.compareTo(subtree) < 0 ? subtree : from));
				if (next == null)
					return null;
				if (!proxy.isInSubtree(next.getName()) || next.getValue().getType() == 130 || next.getName().compareTo(from) <= 0) {
					// the proxied subtree is done (left, ended, or answered with an error): go on after it
					done = proxy;
					from = lastOf(subtree);
					continue;
				}
			} else if (node != null) {
				SnmpOID name = (SnmpOID) node.getName();
				SnmpDataType value = agentConfig == null ? null : agentConfig.getOidValue(name);
				if (value == null)
					value = readValue(cache, node);
				next = value == null ? null : new SnmpVarBind(name, value);
				if (next == null) {
					from = name;
					continue;
				}
			} else {
				return new SnmpVarBind(oid, SnmpDataType.END_OF_MIB_VIEW_OBJECT);
			}
			if (next.getName().compareTo(from) <= 0)
				return new SnmpVarBind(oid, SnmpDataType.END_OF_MIB_VIEW_OBJECT);
			from = next.getName();
			if (version == 0 && next.getValue().getType() == 70)
				continue;
			if (agentConfig != null && agentConfig.checkViewAccess(user, pdu, from) != 0)
				continue;
			return next;
		}
	}

	/** The first included proxy whose subtree lies after from and before limit (null: no limit). */
	private ProxyEntry firstProxyBetween(SnmpOID from, SnmpOID limit) {
		if (agentConfig == null || !agentConfig.hasProxies())
			return null;
		ProxyEntry best = null;
		SnmpOID bestOid = limit;
		Vector proxies = agentConfig.getProxies();
		for (int i = 0; i < proxies.size(); i++) {
			ProxyEntry e = (ProxyEntry) proxies.get(i);
			SnmpOID s = new SnmpOID(e.getSubtree());
			if (e.isIncluded() && s.compareTo(from) > 0 && (bestOid == null || s.compareTo(bestOid) < 0)) {
				best = e;
				bestOid = s;
			}
		}
		return best;
	}

	/** An OID after every OID of the subtree and before whatever follows it. */
	static SnmpOID lastOf(SnmpOID subtree) {
		return new SnmpOID(subtree).append(new long[] { 0xFFFFFFFFL });
	}

	/** The OIDTreeNode that holds the MIB name of a found leaf: the leaf, or its parent. */
	private static OIDTreeNode objectNode(BasicOIDTreeNode node) {
		if (node instanceof OIDTreeNode && ((OIDTreeNode) node).getMibNodeName() != null)
			return (OIDTreeNode) node;
		return node.getParent() instanceof OIDTreeNode ? (OIDTreeNode) node.getParent() : null;
	}

	/** The ObjectName stored on node or its nearest ancestor. */
	private static String mbeanNameOf(BasicOIDTreeNode node) {
		for (Object n = node; n instanceof BasicOIDTreeNode; n = ((BasicOIDTreeNode) n).getParent()) {
			if (n instanceof OIDTreeNode && ((OIDTreeNode) n).objectName != null)
				return ((OIDTreeNode) n).objectName;
		}
		return null;
	}

	/** The value of a found leaf: a table cell from its row entry, a scalar from its MBean. */
	SnmpDataType readValue(RequestCache cache, BasicOIDTreeNode node) {
		OIDTreeNode object = objectNode(node);
		if (object == null || object.getMibNodeName() == null)
			return null;
		String attr = StringUtil.capitalizeFirstChar(object.getMibNodeName());
		Object value = null;
		try {
			SnmpTableEntry entry = node.getTableEntryObject();
			if (entry != null) {
				Method m = entry.getClass().getMethod("get" + attr);
				value = m.invoke(entry);
			} else {
				String name = mbeanNameOf(node);
				if (name == null)
					return null;
				String key = name + "/" + attr;
				value = cache == null ? null : cache.get(key);
				if (value == null) {
					value = MBeanManager.getInstance().getAttribute(new ObjectName(name), attr);
					if (cache != null && value != null)
						cache.put(key, value);
				}
			}
		} catch (Exception e) {
			Logger.debug("no value for " + node.getName() + ": " + e);
			return null;
		}
		if (value == null || value instanceof SnmpDataType)
			return (SnmpDataType) value;
		return MibTreeNode.toSnmpObject(object.getRealSyntaxType(), value.toString());
	}

	/** Access right of a found leaf: a table cell has its column's, a scalar its own. */
	private static int accessOf(BasicOIDTreeNode node) {
		if (node instanceof OIDTreeNode && ((OIDTreeNode) node).isScalarNode())
			return ((OIDTreeNode) node).getAccess();
		OIDTreeNode object = objectNode(node);
		return object == null ? BasicOIDTreeNode.NOT_ACCESSIBLE : object.getAccess();
	}

	/**
	 * Carries out a Set: every varbind is checked first (view, existence, write access, type),
	 * then all are written. Varbinds under an included proxy are forwarded to it; a Set of the
	 * config's reload OID reloads the configuration. On success copies of the varbinds are added
	 * to out; on failure the error status (SNMPv1 or SNMPv2 codes) and index are set in result.
	 *
	 * @return 0 (the response is sent in both cases)
	 */
	int processSetRequest(SnmpPdu pdu, VacmUserEntry user, SnmpVarBind[] binds, SnmpVarBindList out, SnmpError result) {
		boolean v1 = pdu.getVersion() == 0;
		boolean reload = false;
		BasicOIDTreeNode[] nodes = new BasicOIDTreeNode[binds.length];
		ArrayList newRows = new ArrayList();
		Map proxied = new LinkedHashMap(); // ProxyEntry -> its SnmpVarBindList
		for (int i = 0; i < binds.length; i++) {
			SnmpOID oid = binds[i].getName();
			SnmpDataType value = binds[i].getValue();
			if (agentConfig != null && oid.equals(agentConfig.getReloadConfigOID())) {
				reload = true;
				continue;
			}
			ProxyEntry p = findProxy(oid);
			if (p != null) {
				if (!proxied.containsKey(p))
					proxied.put(p, new SnmpVarBindList());
				((SnmpVarBindList) proxied.get(p)).add(binds[i]);
				continue;
			}
			if (agentConfig != null && agentConfig.checkViewAccess(user, pdu, oid) != 0)
				return setError(result, v1 ? 2 : 6, i);
			SnmpDataType old = agentConfig == null ? null : agentConfig.getOidValue(oid);
			if (old == null) {
				nodes[i] = OIDTreeNode.findOid(_root, oid, pdu);
				if (nodes[i] == null) {
					OIDTreeNode table = _root.findTableNode(oid);
					if (table == null || table.getSnmpTable() == null || !isCreatable(table, oid))
						return setError(result, v1 ? 2 : 17, i);
					if (!newRows.contains(table))
						newRows.add(table);
					continue;
				}
				if (accessOf(nodes[i]) < BasicOIDTreeNode.ACCESS_READ_WRITE)
					return setError(result, v1 ? 2 : 17, i);
				old = readValue(null, nodes[i]);
			}
			if (old != null && old.getType() != value.getType())
				return setError(result, v1 ? 3 : 7, i);
		}
		for (int i = 0; i < binds.length; i++) {
			SnmpOID oid = binds[i].getName();
			try {
				if (agentConfig != null && agentConfig.getOidValue(oid) != null)
					agentConfig.setOidValue(oid, binds[i].getValue());
				else if (nodes[i] != null)
					writeValue(nodes[i], binds[i], pdu);
			} catch (Exception e) {
				Logger.error(e);
				return setError(result, v1 ? 5 : 14, i);
			}
		}
		for (int t = 0; t < newRows.size(); t++) {
			OIDTreeNode table = (OIDTreeNode) newRows.get(t);
			ArrayList rowBinds = new ArrayList();
			for (int i = 0; i < binds.length; i++) {
				if (nodes[i] == null && binds[i].getName().startsWith((SnmpOID) table.getName()))
					rowBinds.add(binds[i]);
			}
			if (table.getSnmpTable().addRow(rowBinds).isEmpty())
				return setError(result, v1 ? 5 : 11, indexOf(binds, (SnmpVarBind) rowBinds.get(0)));
		}
		for (Iterator it = proxied.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			SnmpVarBindList vbl = (SnmpVarBindList) entry.getValue();
			SnmpError e = ((ProxyEntry) entry.getKey()).set(vbl);
			if (e != null && !e.isErrorFree())
				return setError(result, e.getErrorStatus(), indexOf(binds, vbl.get(0)));
		}
		snmpStats.addSnmpInTotalSetVars(binds.length);
		for (int i = 0; i < binds.length; i++)
			out.add(new SnmpVarBind(binds[i]));
		if (reload) {
			try {
				agentConfig.reloadConfig();
				fireAgentEvent(new AgentEvent(AgentEvent.RELOAD_CONFIG));
			} catch (IOException e) {
				Logger.error(e);
				return setError(result, v1 ? 5 : 14, 0);
			}
		}
		return 0;
	}

	private static int indexOf(SnmpVarBind[] binds, SnmpVarBind vb) {
		for (int i = 0; i < binds.length; i++)
			if (binds[i] == vb)
				return i;
		return 0;
	}

	private static int setError(SnmpError result, int status, int i) {
		result.errorStatus = status;
		result.errorIndex = i + 1;
		return 0;
	}

	/** True when oid is an instance of a read-create column of the table. */
	private static boolean isCreatable(OIDTreeNode table, SnmpOID oid) {
		if (table.getFirstChild() == null)
			return false;
		for (Object c = table.getFirstChild().getFirstChild(); c != null; c = ((OIDTreeNode) c).getNextSibling()) {
			OIDTreeNode col = (OIDTreeNode) c;
			if (oid.startsWith((SnmpOID) col.getName()) && oid.getLength() > ((SnmpOID) col.getName()).getLength())
				return col.getAccess() == BasicOIDTreeNode.ACCESS_READ_CREATE;
		}
		return false;
	}

	/**
	 * Writes a checked value: a table cell through its table's hooks and SnmpTableEntry.set (a
	 * RowStatus destroy(6) deletes the row), a scalar as its MBean's attribute, with the group's
	 * hooks when the MBean has them.
	 */
	private void writeValue(BasicOIDTreeNode node, SnmpVarBind vb, SnmpPdu pdu) throws Exception {
		SnmpTableEntry entry = node.getTableEntryObject();
		OIDTreeNode object = objectNode(node);
		if (entry != null) {
			SnmpTable table = entry._table;
			if (object.isEntryStatus() && vb.getValue() instanceof SnmpInt && ((SnmpInt) vb.getValue()).getValue() == 6) {
				table.deleteRow(entry);
				return;
			}
			int column = 0;
			for (Object c = object.getParent().getFirstChild(); c != null && c != object; c = ((OIDTreeNode) c).getNextSibling())
				column++;
			table.preSetValue(entry, vb, pdu);
			entry.set(column, vb.getValue());
			table.postSetValue(entry, vb, pdu);
			return;
		}
		ObjectName name = new ObjectName(mbeanNameOf(node));
		MBeanManager mgr = MBeanManager.getInstance();
		String[] sig = { SnmpVarBind.class.getName(), SnmpPdu.class.getName() };
		boolean group = _mbeanServer != null && _mbeanServer.isInstanceOf(name, SnmpBaseGroupMBean.class.getName());
		if (group)
			mgr.invoke(name, "preSetValue", new Object[] { vb, pdu }, sig);
		mgr.setAttribute(name, new Attribute(StringUtil.capitalizeFirstChar(object.getMibNodeName()), vb.getValue()));
		if (group)
			mgr.invoke(name, "postSetValue", new Object[] { vb, pdu }, sig);
	}

	/**
	 * The data handler of the UDP adaptor: each datagram is handled by its own UdpPacketHandler,
	 * on the shared pool when the config asks for it, else on the receiving thread.
	 */
	static class UdpDataHandler implements DataHandler {
		final SnmpBaseAgent agent;

		UdpDataHandler(SnmpBaseAgent agent) {
			this.agent = agent;
		}

		public void initialize() {
		}

		public int handleData(SocketServer server, Object socket, TransportData data) {
			UdpPacketHandler handler = new UdpPacketHandler(agent, server, socket, data);
			if (agent.agentConfig != null && agent.agentConfig.isUseThreadPool())
				execute(handler);
			else
				handler.run();
			return 0;
		}

		public int handleNewConnection(SocketServer server, Object socket) {
			return 0;
		}

		public void cleanup() {
		}

		public boolean shouldExit() {
			return false;
		}

		public DataHandler copy() {
			return new UdpDataHandler(agent);
		}
	}
}
