/*
 * Serves one TCP connection from an AgentX subagent on the master side, in both directions. Each
 * received chunk is queued on a shared thread pool as a PduHandler, which calls back through the
 * static handle* entry points to register or unregister subtrees, forward notifications as v2
 * traps, or allocate and release table indices. Going the other way, Get, GetNext, TestSet and
 * CommitSet are written to the subagent, and the calling thread blocks in sendRequest until the
 * entry stored under the same packet ID is marked responded or the timeout passes. Registrations
 * are kept both in the agent's shared subagentRegistrations list and in this session's subtrees
 * vector, so that closing removes only this session's entries. One SubagentEvent object is reused
 * for the connect (0), register (1), unregister (2) and close (3) events.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.concurrent.NamedThreadPool;
import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.CleanUpSetPdu;
import com.fenbetix.protocol.snmp.pdu.CommitSetPdu;
import com.fenbetix.protocol.snmp.pdu.GetNextPdu;
import com.fenbetix.protocol.snmp.pdu.GetPdu;
import com.fenbetix.protocol.snmp.pdu.IndexAllocatePdu;
import com.fenbetix.protocol.snmp.pdu.IndexDeallocatePdu;
import com.fenbetix.protocol.snmp.pdu.NotifyPdu;
import com.fenbetix.protocol.snmp.pdu.ObjectIdentifier;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.protocol.snmp.pdu.RegisterPdu;
import com.fenbetix.protocol.snmp.pdu.TestSetPdu;
import com.fenbetix.util.LongKeyHashMap;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MutableInt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Represents a SNMP Agent session, which is responsible of processing a subagent connection.
 */
class SnmpAgentSession implements DataHandler {
	/**
	 * Constructor
	 */
	public SnmpAgentSession(SnmpAgentX masterAgent) {
		this.agent = masterAgent;
		closed = false;

		pendingRequests = new LongKeyHashMap();
		subtrees = new Vector();
		subagentEvent = new SubagentEvent();
		// Session IDs come from a counter on the master agent that restarts at 0 after overflow.
		// For example, Integer.MAX_VALUE + 1 wraps to a negative number and is reset to 0.
		masterAgent.sessionIDCounter++;
		if (masterAgent.sessionIDCounter < 0)
			masterAgent.sessionIDCounter = 0;
		sessionID = masterAgent.sessionIDCounter;
	}

	public void initialize() {
	}

	/**
	 * Null until handleNewConnection opens the socket stream, and null again after
	 * closeConnection; write skips sending while it is null.
	 */
	transient DataOutputStream out; // Output stream to communicate with
									// subagent
	int sessionID; // session ID for TCP connection
	int transactionCounter; // transaction ID counter
	int packetCounter; // packet ID counter

	/**
	 * Copied onto every outgoing PDU by write.
	 */
	boolean networkByteOrder;
	/**
	 * Wait limit in milliseconds for sendRequest's Object.wait; a value of 0 makes the caller wait
	 * with no limit.
	 */
	int timeout;
	/**
	 * Keeps closeConnection from running its teardown more than once.
	 */
	boolean closed;
	boolean isOpen; // set once the subagent's Open PDU has been handled
	SubAgentConfig settings = new SubAgentConfig(); // defaultTimeout applies when Open gives 0

	/**
	 * Maps packet ID to the object for that request; a PendingRequest is stored first, and
	 * sendRequest returns the entry only if it has become a ResponsePdu by the time it is read
	 * back.
	 */
	LongKeyHashMap pendingRequests; // pending requests that await response.

	/**
	 * The AgentXRegistration objects this session added to the agent's shared list, used to remove
	 * exactly these on close.
	 */
	Vector subtrees; // subtrees this subagent registers

	/**
	 * A single event object whose fields are overwritten before each fireSubagentEvent call.
	 */
	SubagentEvent subagentEvent;
	final SnmpAgentX agent;

	/**
	 * Returns next transactionID.
	 */
	private int nextTransactionID() {
		// Counts 1, 2, … up to Integer.MAX_VALUE, then wraps negative and is reset to 0.
		transactionCounter++;
		if (transactionCounter < 0)
			transactionCounter = 0;
		return transactionCounter;
	}

	/**
	 * Returns next packetID
	 */
	private int nextPacketID() {
		// Same wrap rule as transaction IDs; each written PDU that is not of type 18 takes one
		// value.
		packetCounter++;
		if (packetCounter < 0)
			packetCounter = 0;
		return packetCounter;
	}

	/**
	 * Sends a AgentX PDU to subagent.
	 */
	public void write(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu) throws IOException {
		Logger.debug("SnmpAgentX.send pdu, sessionID=" + sessionID + ", pktID:" + pdu.getPacketID());
		// Every PDU is stamped with this session's ID and byte order, whatever the caller set.
		pdu.setSessionID(sessionID);
		pdu.setNetworkByteOrder(networkByteOrder);
		// PDUs of type 18 keep their packet and transaction IDs
		if (pdu.getType() != 18) {
			// A fresh packet ID is assigned on every write, so callers must read getPacketID after
			// write, as sendRequest does.
			pdu.setPacketID(nextPacketID());
			// A transaction ID is assigned only when none is set, so CommitSet and CleanupSet keep
			// the ID returned by the TestSet.
			if (pdu.getTransactionID() == 0L) {
				pdu.setTransactionID(nextTransactionID());
			}
		}
		byte[] data = pdu.getBytes();
		// When not connected, or after close, nothing is sent and no error is raised; a
		// sendRequest caller then waits out the timeout.
		if (out != null) {
			out.write(pdu.getBytes());
			out.flush();
		}
		// The hex dump is produced only at log level 0.
		if (Logger.getLevelInt() == 0) {
			Logger.debug("SEND data length = " + pdu.getBytes().length + ", pktID:" + pdu.getPacketID());
			Logger.hexDump(data, 0, data.length);
		}
	}

	/**
	 * Tests sets atomically.
	 */
	public long subAgentSnmpTestSet(ArrayList binds, MutableInt error, MutableInt index) throws IOException {
		// Varbinds are copied into the TestSet in list order, so a failing index in the response
		// maps back to a position in binds.
		TestSetPdu testSetPdu = new TestSetPdu();
		for (int i = 0; i < binds.size(); i++) {
			testSetPdu.addVarBind((AgentXVarBind) binds.get(i));
		}

		ResponsePdu response = sendRequest(testSetPdu);
		// Read after sendRequest because write assigned the ID; the caller passes it to
		// subAgentSnmpCommitSet.
		long transactionID = testSetPdu.getTransactionID();
		if (response != null && response.isSuccessful())
			return transactionID;
		else {
			if (response != null)
				error.setValue(response.getError());
			if (response != null)
				index.setValue(response.getIndex() - 1);
			// On a timeout the response is null: error and index are left untouched and -1 is
			// still returned.
			return -1;
		}
	}

	/**
	 * commits a SET request
	 * 
	 * @param transactionID
	 *            the current transaction ID
	 * @return -1 if failed, 0 if succeed
	 */
	public int subAgentSnmpCommitSet(long transactionID) throws IOException {
		CommitSetPdu commitSetPdu = new CommitSetPdu();
		commitSetPdu.setTransactionID(transactionID);
		ResponsePdu response = sendRequest(commitSetPdu);
		// After a successful commit, a CleanupSet with the same transaction ID is written without
		// waiting for a reply; a failed or timed-out commit sends nothing further.
		if (response != null && response.isSuccessful()) {
			CleanUpSetPdu cleanUpSetPdu = new CleanUpSetPdu();
			cleanUpSetPdu.setTransactionID(transactionID);
			write(cleanUpSetPdu);
			return 0;
		} else
			return -1;
	}

	/**
	 * Sends an asynchronous request to subagent, waits for its response and returns response to caller.
	 */
	private ResponsePdu sendRequest(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu) throws IOException {
		PendingRequest pendingRequest = new PendingRequest(this);
		long packetID = 0;
		Object response;

		// The write and the map entry share one lock on pendingRequests, and the packet ID is
		// known only after write assigns it.
		synchronized (pendingRequests) {
			write(pdu);
			packetID = pdu.getPacketID();
			Logger.debug("Request Map added pktID:" + packetID);
			pendingRequests.put(packetID, pendingRequest);
		}

		synchronized (pendingRequest) {
			try {
				// responded is checked before waiting so that a reply arriving between the two
				// synchronized blocks is not missed; the second check separates a reply from a
				// timeout.
				if (!pendingRequest.responded) {
					pendingRequest.wait(timeout);
				}
				if (!pendingRequest.responded) {
					Logger.info("Didn't receive subagent response and timeout. pktID:" + packetID
							+ ", timeout value is " + timeout);
					return null;
				}
				// else: the response has been received
			} catch (InterruptedException e) {
			}
		}

		// Reached after a reply or an interrupt. The entry is always removed; if closeConnection
		// released the wait, the map is already cleared, get yields null, and null is returned.
		synchronized (pendingRequests) {
			response = pendingRequests.get(packetID);
			pendingRequests.remove(packetID);
		}

		if (response instanceof ResponsePdu) {
			return (ResponsePdu) response;
		}
		return null;
	}

	/**
	 * Gets a value of specified OID.
	 */
	public ResponsePdu subAgentSnmpGet(SnmpOID oid) throws IOException {
		// Only the single OID is requested; the result is the raw response, or null on timeout.
		GetPdu get = new GetPdu();
		get.addOID(new ObjectIdentifier(oid));
		return sendRequest(get);
	}

	/**
	 * Gets value for next oid of specified OID.
	 */
	public ResponsePdu subAgentSnmpGetNext(SnmpOID oid, SnmpOID endOid) throws IOException {
		GetNextPdu getNext = new GetNextPdu();
		ObjectIdentifier openOid = new ObjectIdentifier(oid);
		// Marked not included, so the subagent returns the first OID strictly after oid; a null
		// endOid is passed through as an open upper bound.
		openOid.setIncluded(false);
		if (endOid != null) {
			getNext.addOIDs(openOid, new ObjectIdentifier(endOid));
		} else {
			getNext.addOIDs(openOid, null);
		}
		return sendRequest(getNext);
	}

	/**
	 * Handles the incoming message. This method will be called by the socket server.
	 */
	public int handleData(SocketServer theServer, Object address, TransportData data) {
		if (Logger.getLevelInt() == 0) {
			Logger.debug("TCP Data received, length=" + data.getLength() + ", from: " + address);
			Logger.hexDump(data.getData(), 0, data.getLength());
		}
		try {
			// The pool is created lazily, once, under a lock shared by all sessions. Each chunk is
			// then handled asynchronously, and this method always returns 0.
			synchronized (SnmpBaseAgent.threadPoolLock) {
				if (SnmpBaseAgent.threadPool == null)
					SnmpBaseAgent.threadPool = new NamedThreadPool("fenbetix agent builder thread", 100);

				if (SnmpBaseAgent.threadPool != null)
					SnmpBaseAgent.threadPool.execute(new PduHandler(this, address, data));
			}
		} catch (InterruptedException e) {
			Logger.error(e);
		}
		return 0;
	}

	/**
	 * Allocates the table indices requested by the subagent and records any error in the response.
	 */
	private void processResponse(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, ResponsePdu resp) {
		// Expects an IndexAllocatePdu. Its varbinds are copied to an array and passed to the agent
		// with the new and any flags.
		IndexAllocatePdu indexAllocatePdu = (IndexAllocatePdu) pdu;
		Vector binds = indexAllocatePdu.getVarBindList();
		SnmpVarBind[] varBinds = new SnmpVarBind[binds.size()];
		for (int i = 0; i < varBinds.length; i++) {
			varBinds[i] = (SnmpVarBind) binds.get(i);
		}
		boolean isNewIndex = indexAllocatePdu.isNewIndex();
		boolean isAnyIndex = indexAllocatePdu.isAnyIndex();
		SnmpError error = agent.allocateTableIndices(varBinds, isNewIndex, isAnyIndex);
		int status = error.getErrorStatus();
		// On success the response carries the allocated varbinds (RFC 2741, 7.2.4.1).
		if (status == 0) { // successful
			// On success the same varbind objects are added to the response; on failure only the
			// error status and index are set.
			resp.addVarBinds(varBinds);
			return;
		}

		resp.setError(status);
		resp.setIndex(error.getErrorIndex());
	}

	private void processDeallocate(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, ResponsePdu resp) {
		IndexDeallocatePdu indexDeallocatePdu = (IndexDeallocatePdu) pdu;
		Vector binds = indexDeallocatePdu.getVarBindList();
		SnmpVarBind[] varBinds = new SnmpVarBind[binds.size()];
		for (int i = 0; i < varBinds.length; i++) {
			varBinds[i] = (SnmpVarBind) binds.get(i);
		}
		// Same pattern as allocation, but success adds nothing to the response.
		SnmpError error = agent.deallocateTableIndices(varBinds);
		int status = error.getErrorStatus();
		if (status == 0) // successful
			return;

		resp.setError(status);
		resp.setIndex(error.getErrorIndex());
	}

	/**
	 * Processes subtree registration requests.
	 * 
	 * @param register
	 *            register if true, unregister if false
	 */
	private boolean processRegister(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, boolean register, Object address) {
		Logger.debug("Process register/unregister");
		RegisterPdu registerPdu = (RegisterPdu) pdu;
		ObjectIdentifier subtreeOid = registerPdu.getSubtree();
		SnmpOID o = subtreeOid.toSnmpOID();
		int rangeSubid = registerPdu.getRangeSubid();
		long upperBound = registerPdu.getUpperBound();
		int priority = registerPdu.getPriority();
		// The subtree, range subid and upper bound are expanded into the full list of OIDs to
		// register or unregister.
		Vector oids = AgentXSession.expandSubtreeOids(o, rangeSubid, upperBound);

		boolean success = false;
		if (register) {
			success = registerSubtrees(oids, priority, address);
			// The event type is set even on failure, but the event is fired only on success.
			subagentEvent.type = 1;
		} else {
			success = unregisterSubtrees(oids);
			subagentEvent.type = 2;
		}

		if (success) {
			subagentEvent.oids = oids;
			agent.fireSubagentEvent(subagentEvent);
		}
		Logger.debug("processRegister returned:" + success);
		return success;
	}

	private boolean registerSubtrees(Vector oids, int priority, Object address) {
		Logger.debug("Entering register method, oids size:" + oids.size());
		// Every OID is checked before any is added, so a conflict on any one of them leaves
		// nothing registered.
		for (int i = 0; i < oids.size(); i++) {
			SnmpOID oid = (SnmpOID) oids.get(i);
			for (int k = 0; k < agent.subagentRegistrations.size(); k++) {
				AgentXRegistration registration = (AgentXRegistration) agent.subagentRegistrations.get(k);
				// Overlap counts in either direction. An existing 1.3.6.1.4.1.9 blocks both
				// 1.3.6.1.4.1.9.2 and 1.3.6.1.4.1.
				if (registration.oid.startsWith(oid) || oid.startsWith(registration.oid)) {
					Logger.info("overlap with existing subagent OID tree. oid=" + oid);
					return false; // overlap, can't register.
				}
			}

			// check with master agents' OID tree
			Logger.debug("To call snmpGet");
			// Rejects the OID when the master tree holds it exactly.
			if (OIDTreeNode.findOid(agent._root, oid, null) != null) {
				Logger.info("overlap with OID tree. oid=" + oid);
				return false;
			}
			Logger.debug("To call findNN1");
			SnmpOID o = new SnmpOID(oid);
			// findNextOid advances o in place; a different result under oid means the master
			// already serves objects inside the subtree.
			agent.findNextOid(o, (SnmpPdu) null);
			if (!o.equals(oid) && o.startsWith(oid)) {
				Logger.info("overlap with OID tree. o=" + o + ", oid=" + oid);
				return false;
			}
			o = new SnmpOID(oid);
			// The second probe starts just before the subtree. For 1.3.6.1.4.1.9 it is
			// 1.3.6.1.4.1.8; when the last subid is 0 or 1, only the parent 1.3.6.1.4.1 is used.
			SnmpOID o2 = (SnmpOID) o.suboid(0, o.getLength() - 1);
			long lastSubid = oid.get(oid.getLength() - 1);
			if (lastSubid > 1) {
				o2.append(new long[] { lastSubid - 1 });
			}
			Logger.debug("To call findNN2");
			agent.findNextOid(o2, (SnmpPdu) null);
			// A next OID from the probe that falls inside oid means a master object would be
			// shadowed.
			if (o2.startsWith(oid)) {
				Logger.info("overlap with OID tree. o=" + o2 + ", oid=" + oid);
				return false;
			}
		}
		Logger.debug("register check is done");
		// Only the adding phase holds the list lock; the checks above read the shared list without
		// it.
		synchronized (agent.subagentRegistrations) {
			for (int i = 0; i < oids.size(); i++) {
				SnmpOID oid = (SnmpOID) oids.get(i);
				Logger.debug("Master agent successfully register subtree:" + oid);
				// The address is cast to Socket, and its toString is stored with the registration.
				AgentXRegistration subagent = new AgentXRegistration(agent, oid, priority, this, ((Socket) address)
						.toString());
				agent.subagentRegistrations.add(subagent);
				subtrees.add(subagent);
			}
			// sort registered oid trees
			Collections.sort(agent.subagentRegistrations);
		}
		return true;
	}

	/**
	 * Unregisters subtrees
	 * 
	 * @return true if success, false if failed
	 */
	private boolean unregisterSubtrees(Vector oids) {
		boolean success = true;
		Logger.debug("To unregister. oids.size:" + oids.size());
		synchronized (agent.subagentRegistrations) {
			// Matching is by exact OID equality across the shared list, not only this session's
			// entries. The first OID not found stops the loop and returns false, and earlier
			// removals stay removed.
			for (int i = 0; i < oids.size(); i++) {
				SnmpOID oid = (SnmpOID) oids.get(i);
				boolean found = false;
				for (int k = 0; k < agent.subagentRegistrations.size(); k++) {
					AgentXRegistration subagent = (AgentXRegistration) agent.subagentRegistrations.get(k);
					if (oid.equals(subagent.oid)) {
						found = true;
						agent.subagentRegistrations.remove(subagent);
						subtrees.remove(subagent);
						Logger.debug("Unregister subtree:" + subagent.oid);
						break;
					}
				}
				if (!found) { // The registered OID trees can't be found, which
								// is a problem
					success = false;
					break;
				}
			}
		}
		return success;
	}

	/**
	 * When a subagent is closing, remove trees containing it from registered oid tree list.
	 */
	private void unregisterAll() {
		Logger.debug("Unregister all subtrees");
		// Removes only the registrations this session made, then empties its own list.
		synchronized (agent.subagentRegistrations) {
			for (int i = 0; i < subtrees.size(); i++) {
				AgentXRegistration registration = (AgentXRegistration) subtrees.get(i);
				agent.subagentRegistrations.remove(registration);
			}
		}
		subtrees.clear();
	}

	/**
	 * Called when the subagent connection closes; does nothing.
	 */
	private void onClose() {
	}

	/**
	 * Forwards a trap received from the subagent.
	 * 
	 * @param pdu
	 *            an notify pdu which contains the trap, timestamp etc.
	 * @return true if success, false if failed
	 */
	private boolean processTrap(com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, Object address) {
		NotifyPdu notify = (NotifyPdu) pdu;
		Vector varBinds = notify.getVarBindList();
		SnmpVarBind[] binds = new SnmpVarBind[varBinds.size()];
		// Only the first two varbinds are copied; the rest of the array stays null for
		// validateTrapBinds. A non-null result from it rejects the trap.
		for (int i = 0; i < 2 && i < varBinds.size(); i++) {
			binds[i] = (SnmpVarBind) varBinds.get(i);
		}
		if (AgentXSession.validateTrapBinds(binds) != null)
			return false;

		AgentXVarBind bind = (AgentXVarBind) varBinds.get(0);
		SnmpTrap trap = null;
		int start = 0;
		// When the first varbind is sysUpTime, its ticks become the timestamp and the second
		// varbind gives the trap OID, with extra varbinds starting at index 2. Otherwise the first
		// varbind is the trap OID, the current uptime is used, and extras start at 1.
		if (bind.getName().equals(SnmpTrap.SYS_UP_TIME_OID)) {
			SnmpTimeTicks timeTicks = (SnmpTimeTicks) bind.getValue();
			AgentXVarBind bind2 = (AgentXVarBind) varBinds.get(1);
			trap = new SnmpTrap(timeTicks.getValue(), (SnmpOID) bind2.getValue());
			start = 2;
		} else {
			SnmpOID trapOid = (SnmpOID) bind.getValue();
			start = 1;
			trap = new SnmpTrap(SnmpBaseAgent.getSysUpTime(), trapOid);
		}
		for (int i = start; i < varBinds.size(); i++) {
			bind = (AgentXVarBind) varBinds.get(i);
			trap.addVarBind(bind);
		}
		// The trap's agent address is taken from the subagent's socket.
		trap.setIpAddress(((Socket) address).getInetAddress());

		SnmpBaseAgent.sendV2Trap(trap);
		return true;
	}

	public int handleNewConnection(SocketServer server, Object theClient) {
		try {
			Socket sock = (Socket) theClient;
			// When an address list is configured, a disallowed peer gets -1 and no stream is
			// opened. Other failures are logged, and 0 is still returned.
			if (agent.getConfig().subagentAddresses != null) {
				if (!agent.getConfig().subagentAddresses.isAllowed(sock.getInetAddress())) {
					Logger.warn("TCP subagent request from " + sock.getInetAddress() + " got denied.");
					return -1;
				}
			}
			out = new DataOutputStream(sock.getOutputStream());
			SubagentEvent subagentEvent = this.subagentEvent;
			subagentEvent.socket = sock;
			subagentEvent.type = 0;
			agent.fireSubagentEvent(subagentEvent);
		} catch (Exception e) {
			Logger.error(e);
		}
		return 0;
	}

	public boolean shouldExit() {
		return false;
	}

	public DataHandler copy() {
		// Each new connection gets a fresh session with its own ID from the agent counter.
		return new SnmpAgentSession(agent);
	}

	/**
	 * Closes socket connection to subagent side.
	 */
	private void closeConnection() {
		if (closed)
			return;
		Logger.debug("Master agent closes subagent connection");
		// OIDs are collected before unregisterAll clears subtrees, so the close event can report
		// them.
		Vector oids = new Vector(subtrees.size());
		for (int i = 0; i < subtrees.size(); i++) {
			oids.add(((AgentXRegistration) subtrees.get(i)).oid);
		}
		unregisterAll();
		onClose();
		closed = true;
		subagentEvent.oids = oids;
		subagentEvent.type = 3;
		agent.fireSubagentEvent(subagentEvent);

		// release all threads that are being blocked in sendRequest()
		if (pendingRequests.size() > 0) {
			long[] packetIDs = pendingRequests.keys();
			for (int i = 0; i < packetIDs.length; i++) {
				Object requestOb = pendingRequests.get(packetIDs[i]);
				// Marking each waiter responded and notifying it ends its wait at once;
				// sendRequest then finds the map cleared and returns null.
				if (requestOb instanceof PendingRequest) {
					synchronized (requestOb) {
						Logger.debug("Notify lingering wait object");
						((PendingRequest) requestOb).responded = true;
						((PendingRequest) requestOb).notify();
					}
				}
			}
		}
		pendingRequests.clear();

		try {
			Logger.debug("To close output stream");
			// Setting out to null makes any later write skip sending.
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
		}
	}

	public void cleanup() {
		closeConnection();
	}

	// entry points for PduHandler, one per PDU type it hands over
	static boolean handleRegistration(SnmpAgentSession s, com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, boolean register,
			Object address) {
		return s.processRegister(pdu, register, address);
	}

	static void handleClose(SnmpAgentSession s) {
		s.closeConnection();
	}

	static boolean handleNotify(SnmpAgentSession s, com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, Object address) {
		return s.processTrap(pdu, address);
	}

	static void handleIndexAllocate(SnmpAgentSession s, com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, ResponsePdu resp) {
		s.processResponse(pdu, resp);
	}

	static void handleIndexDeallocate(SnmpAgentSession s, com.fenbetix.protocol.snmp.pdu.SnmpPdu pdu, ResponsePdu resp) {
		s.processDeallocate(pdu, resp);
	}
}
