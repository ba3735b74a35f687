/*
 * Runs a subagent's side of an AgentX-style session over a TCP transport. It opens the session,
 * registers and unregisters OID subtrees, allocates and frees table indices, pings the master and
 * sends notifications. Every request goes through write, which stamps the IDs, and then
 * sendRequest, which blocks on this object's monitor until deliverResponse hands back a reply or
 * the wait times out. Successful registrations are kept by index in registrations, and the OIDs
 * they cover are expanded into subtreeOids. Open, registration, unregistration and shutdown fire a
 * SubagentEvent to the owning agent, with types 0, 1, 2 and 3 respectively.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TcpTransportLayer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.Session;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.ClosePdu;
import com.fenbetix.protocol.snmp.pdu.IndexAllocatePdu;
import com.fenbetix.protocol.snmp.pdu.IndexDeallocatePdu;
import com.fenbetix.protocol.snmp.pdu.NotifyPdu;
import com.fenbetix.protocol.snmp.pdu.ObjectIdentifier;
import com.fenbetix.protocol.snmp.pdu.OpenPdu;
import com.fenbetix.protocol.snmp.pdu.PingPdu;
import com.fenbetix.protocol.snmp.pdu.RegisterPdu;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.protocol.snmp.pdu.SnmpPdu;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class AgentXSession extends Session implements SubAgentSession {
    /**
     * Created and started in initialize with this session as its target; transient, so it is left
     * out of serialization.
     */
    transient PduParser receiver;
    /**
     * Stamped onto every outgoing PDU by write; it stays 0 until setSessionID is called.
     */
    private int sessionID = 0;
    /**
     * Last packet ID handed out; nextPacketID increments before returning, so the first ID used is
     * 1.
     */
    private int packetCounter = 0;
    /**
     * Advances in step with packetCounter, since write always calls both counters together.
     */
    private int transactionCounter = 0;
    /**
     * Slot i holds the RegisterPdu whose registration returned index i. Unregistering one sets its
     * slot to null instead of removing it, so later indices stay valid; only unregister() clears
     * the whole vector.
     */
    Vector registrations = new Vector();  // vector<size==index, RegisterPdu>
    /**
     * Every OID covered by current registrations, with ranges expanded to one OID per value.
     * Register, open and shutdown events are given this same Vector, so listeners see later
     * additions and removals.
     */
    Vector subtreeOids = new Vector();  // vector of all registered oids
    /**
     * Either null or a non-blank name, as setContext enforces; it is passed into register,
     * unregister, ping and notify PDUs.
     */
    String context;
    SnmpAgentX agent;
    /**
     * Time out while waiting for response from master agent
     */
    public static final int AGENTX_DEFAULT_TIME_OUT =
            10;
    /**
     * Last request sent through sendRequest; matchesPendingRequest compares incoming PDUs against
     * its packet ID. It is not cleared after the reply.
     */
    SnmpPdu pendingRequest;
    /**
     * Set by deliverResponse, then read and reset to null by sendRequest; null after the wait
     * means no reply arrived.
     */
    SnmpPdu response;
    /**
     * sysUpTime taken from the master's reply to the Open request.
     */
    long masterSysUpTime;
    /**
     * Makes shutdown run only once; setConnected(true) clears it again.
     */
    boolean closed = false;

    /**
     * initialize sends the Open request and waits for its reply before the validity window below
     * is checked.
     */
    AgentXSession(String socketAddress, int port, SubAgentConfig subAgentConfig, SnmpAgentX agent) throws IOException {
        super(socketAddress, port, 1);
        this.agent = agent;
        initialize(subAgentConfig);
        long now = System.currentTimeMillis();
        // Milliseconds since the epoch, compared with System.currentTimeMillis, marking the start
        // of the window.
        long beginTime = 1760398867074L;
        // valid for 35 days after the begin time
        long endTime = beginTime + 3024000000L;
        // A clock either before the start or past the end throws, so the constructor fails and the
        // caller gets no session.
        if (now > endTime || now < beginTime) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    /**
     * Sets the reply wait to 30 seconds, starts the parser, then blocks in openSession until the
     * Open reply arrives.
     */
    private void initialize(SubAgentConfig subAgentConfig) throws IOException {
        closed = false;
        _timeout = 30;

        // Started before openSession, whose sendRequest waits for deliverResponse to be called.
        receiver = new PduParser(this, _transportLayer, subAgentConfig);
        receiver.start();

        // Open session immediately
        openSession();
    }

    /**
     * Must be called with the monitor held. wait releases it so deliverResponse can run, and
     * returns after _timeout seconds (30 → 30,000 ms) or on notify. An interrupt is only logged,
     * and the caller then sees whatever response holds.
     */
    private synchronized void awaitResponse() {
        try {
            wait(_timeout * 1000);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
    }

    /**
     * Stores the reply and wakes the thread waiting in awaitResponse; if no thread is waiting, the
     * value stays in response.
     */
    synchronized void deliverResponse(SnmpPdu response) {
        this.response = response;
        notify();
    }

    /**
     * The monitor is held from write through wait, so a reply arriving early blocks in
     * deliverResponse or matchesPendingRequest until wait releases it, by which time
     * pendingRequest is set. A missing reply raises TimeoutException, and a reply that is not a
     * ResponsePdu fails the cast.
     */
    synchronized ResponsePdu sendRequest(SnmpPdu requestPDU) throws IOException {
        write(requestPDU);

        pendingRequest = requestPDU;
        awaitResponse();

        if (response == null)
            throw new TimeoutException();
        ResponsePdu responsePdu = (ResponsePdu) response;

        // Reset so that the next call's null check detects its own timeout.
        response = null;  // clear for next
        return responsePdu;
    }

    /**
     * Either side null gives false; otherwise the result depends only on the packet IDs matching.
     */
    synchronized boolean matchesPendingRequest(SnmpPdu pdu) {
        if (pendingRequest == null || pdu == null)
            return false;
        return pendingRequest.getPacketID() == pdu.getPacketID();
    }

    @Override
    protected Object receiveObject() throws IOException {
        // Replies reach this class through deliverResponse instead of this receive hook.
        return null;    // not used
    }

    /**
     * Stamps the session, packet and transaction IDs and sends the PDU
     */
    public void write(SnmpPdu pdu) throws IOException {
        // The session ID goes on every PDU, type 18 included.
        pdu.setSessionID(sessionID);

        // PDUs of type 18 keep the packet and transaction IDs they already carry; all other types
        // get fresh ones from the counters.
        if (pdu.getType() != 18) {
            pdu.setPacketID(nextPacketID());
            pdu.setTransactionID(nextTransactionID());
        }

        TransportData txData = new TransportData(pdu.getBytes(), pdu.getBytes().length);
        // The debug line and hex dump are produced only at log level 0.
        if (Logger.getLevelInt() == 0) {
            Logger.debug("SEND TCP data length = " + pdu.getBytes().length
                    + ", pktID=" + pdu.getPacketID() + " sessionID=" + sessionID);
            Logger.hexDump(pdu.getBytes(), 0, pdu.getBytes().length);
        }
        _transportLayer.send(txData);
    }

    protected void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }


    /**
     * Returns 1, 2, 3 and so on. Past Integer.MAX_VALUE the increment wraps negative, so the
     * counter restarts at 0; that call returns 0 and the next returns 1.
     */
    private int nextPacketID() {
        // packet id starts from 1
        packetCounter++;
        if (packetCounter < 0)
            packetCounter = 0;
        return packetCounter;
    }

    private int nextTransactionID() {
        // transaction id starts from 1
        transactionCounter++;
        if (transactionCounter < 0)
            transactionCounter = 0;
        return transactionCounter;
    }

    public int getSessionID() {
        return sessionID;
    }

    @Override
    public void close() {
        // Closing through the public interface always unregisters first.
        shutdown(true);
    }

    /**
     * closes this agentx session
     */
    void shutdown(boolean needUnregister) {
        // The closed flag makes repeated calls, such as close after a lost connection, do nothing.
        if (closed) return;
        Logger.debug("Close subagent connection");
        // Drops this session from the agent-wide collection when that collection exists.
        if (SnmpAgentX.subagentSessions != null)
            SnmpAgentX.subagentSessions.remove(this);

        // setConnected(false) passes false here, which skips all traffic to the master.
        if (needUnregister) {
            if (registrations.size() > 0) {
                try {
                    // An IOException is logged and shutdown carries on, so the transport still
                    // gets closed.
                    unregister(); // ignore result
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            // Reason code 5; sendCloseReason decides whether a PDU is actually written.
            sendCloseReason((short) 5);
        }

        // The transport is closed and the flag set before listeners are told, so isActive already
        // reports false inside the event.
        _transportLayer.close();
        closed = true;

        SubagentEvent event = new SubagentEvent();
        event.type = 3;
        event.oids = subtreeOids;
        agent.fireSubagentEvent(event);
    }

    /**
     * A lost connection (false) shuts the session down without unregistering.
     */
    void setConnected(boolean connected) {
        // Reconnecting only clears the flag; it neither reopens nor re-registers.
        if (connected)
            closed = false;
        else
            shutdown(false);
    }

    @Override
    public boolean isActive() {
        boolean b = !closed;
        return b;
    }

    /**
     * send close PDU
     */
    private void sendCloseReason(short closeReason) {
        // Writes only while registrations has at least one slot, and slots nulled by
        // unregister(int) still count toward its size.
        if (registrations.size() == 0) {
            return;
        }
        ClosePdu closePDU = new ClosePdu();
        closePDU.setReason(closeReason);
        // Send failures are logged, not thrown, so closing can continue.
        try {
            write(closePDU);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sends the Open PDU and records the master agent's sysUpTime.
     */
    private void openSession() throws IOException {
        OpenPdu openPdu = new OpenPdu();
        openPdu.setTimeout(getTimeout());
        openPdu.setOID(new ObjectIdentifier());
        openPdu.setDescription("Open AgentX Session");
        // A timeout here propagates out of the constructor, and no open event is fired.
        masterSysUpTime = sendRequest(openPdu).getSysUpTime();

        SubagentEvent event = new SubagentEvent();
        event.type = 0;
        event.oids = subtreeOids;
        // The transport is cast to TcpTransportLayer to attach its socket; any other transport
        // type fails the cast.
        event.socket = ((TcpTransportLayer) _transportLayer).getSocket();
        agent.fireSubagentEvent(event);
        Logger.debug("Open subagent connection");
    }

    public long getMasterAgentSysUpTime() {
        return masterSysUpTime;
    }

    @Override
    public int register(String subtree) throws IOException {
        return registerSubtree(new ObjectIdentifier(subtree));
    }

    /**
     * Register subtree as single node
     *
     * @param subtree OID value
     * @return the index of array 'registrations', or -1 on failure.
     * @throws IOException
     */
    int registerSubtree(ObjectIdentifier subtree) throws IOException {
        // No range, a timeout of 127 and priority 0.
        return registerSubtreeRange(subtree, 0, 0L, 127, 0);
    }

    @Override
    public int register(String subtree, int rangeSubid, long upperBound, int priority)
            throws IOException {
        // Inserts a timeout of 127 between the range and the caller's priority.
        return registerSubtreeByName(subtree, rangeSubid, upperBound,
                127, priority);
    }

    int registerSubtreeByName(String subtree, int rangeSubid, long upperBound,
                              int timeout, int priority) throws IOException {
        return registerSubtreeRange(new ObjectIdentifier(subtree), rangeSubid,
                upperBound, timeout, priority);
    }

    int registerSubtreeRange(ObjectIdentifier subtree, int rangeSubid,
                             long upperBound, int timeout, int priority) throws IOException {
        Logger.debug("To register subtree:" + subtree);

        RegisterPdu registerPdu = new RegisterPdu(subtree, rangeSubid,
                upperBound, timeout, priority, context);
        // On failure nothing is stored, no event fires and -1 is returned.
        if (!sendRequest(registerPdu).isSuccessful()) {
            return -1;
        } else {
            Logger.debug("got response, subtree registered");
            registrations.add(registerPdu);
        }

        Vector oids = expandSubtreeOids(new SnmpOID(subtree.getValue()), rangeSubid, upperBound);
        subtreeOids.addAll(oids);

        SubagentEvent event = new SubagentEvent();
        event.type = 1;
        event.oids = subtreeOids;
        event.socket = ((TcpTransportLayer) _transportLayer).getSocket();
        agent.fireSubagentEvent(event);

        // The new slot is the last one. For example, after two earlier registrations, one of them
        // since nulled, the third still returns 2.
        return registrations.size() - 1;
    }


    /**
     * Expands a registration range into the list of OIDs it covers.
     *
     * @param rangeSubid   1-based position of the sub-identifier that varies; 0 for none.
     * @param upperBound   inclusive upper bound of the varying sub-identifier.
     */
    static Vector expandSubtreeOids(SnmpOID oid, int rangeSubid, long upperBound) {
        Vector oids = new Vector();
        oids.add(oid);

        // With a rangeSubid of 0 or below, the result is just the given OID.
        if (rangeSubid > 0) {
            int startIndex = rangeSubid - 1;
            if (startIndex > oid.getLength())
                return oids;

            // The value now at the varying position is the lower end; the loop starts one above it
            // so the given OID is not added twice.
            long startValue = oid.get(startIndex);
            SnmpOID prefix = oid.suboid(0, startIndex);
            SnmpOID postfix = oid.suboid(startIndex + 1, oid.getLength());

            // upperBound is inclusive. A current value of 1 with upperBound 22 adds values 2
            // through 22, which is 21 OIDs and 22 in total; an upperBound not above the current
            // value adds none.
            for (long i = startValue + 1; i <= upperBound; i++) {
                // make sub range oids
                SnmpOID suboid = new SnmpOID(prefix);
                suboid.append(new long[]{i});
                suboid.append(postfix.getValue());
                oids.add(suboid);
            }
        }

        return oids;
    }


    @Override
    public void unregister() throws IOException {
        // Holds each live registration's PDU after unregisterAt has turned it into an unregister
        // request.
        ArrayList removeFailedRegisters = new ArrayList();
        RegisterPdu failedRegisterPdu = null;
        int i = 0;
        for (; i < registrations.size(); i++) {
            failedRegisterPdu = unregisterAt(i);
            if (failedRegisterPdu != null) {
                removeFailedRegisters.add(failedRegisterPdu);
            }
        }
        // Emptied before any request goes out, so indices from earlier registrations stop being
        // valid even if some unregistrations fail.
        registrations.clear();

        // Each request waits for its own reply, and a timeout throws and leaves the rest unsent.
        for (i = 0; i < removeFailedRegisters.size(); i++) {
            failedRegisterPdu = (RegisterPdu) removeFailedRegisters.get(i);
            sendUnregistration(failedRegisterPdu);
        }
    }

    @Override
    public boolean unregister(int index) throws IOException {
        // An index outside the vector makes Vector.get throw; a slot already nulled gives false
        // without contacting the master.
        RegisterPdu registerPdu = unregisterAt(index);
        if (registerPdu == null) {
            return false;
        }
        return sendUnregistration(registerPdu);
    }

    @Override
    public boolean unregister(String subtree) throws IOException {
        return unregister(subtree, 0, 0L);
    }

    @Override
    public boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException {
        Logger.debug("To unregister subtree:" + subtree);

        // Built fresh instead of looked up, so any matching slot in registrations stays as it was;
        // only subtreeOids changes.
        RegisterPdu registerPdu = new RegisterPdu(new ObjectIdentifier(subtree),
                rangeSubid, upperBound, 127, 0, context);
        // Type 4 is the same type unregisterAt sets before sending.
        registerPdu.setType(4);

        // OIDs are dropped locally before the master answers, so they are gone even if the reply
        // reports failure.
        removeSubtreeOids(registerPdu);
        return sendUnregistration(registerPdu);
    }

    private boolean sendUnregistration(RegisterPdu registerPdu) throws IOException {
        Logger.debug("To Send unregistration PDU");
        // A failed reply returns false with no event, and a missing reply throws TimeoutException.
        if (!sendRequest(registerPdu).isSuccessful()) {
            Logger.debug("Response error code");
            return false;
        }

        Logger.debug("Got response, subtree unregistered");
        SubagentEvent event = new SubagentEvent();
        event.type = 2;
        ObjectIdentifier subtree = registerPdu.getSubtree();
        int rangeSubid = registerPdu.getRangeSubid();
        long upperBound = registerPdu.getUpperBound();
        // The event carries a new list of just this subtree's OIDs, not the shared subtreeOids.
        event.oids = expandSubtreeOids(new SnmpOID(subtree.getValue()), rangeSubid, upperBound);
        event.socket = ((TcpTransportLayer) _transportLayer).getSocket();
        agent.fireSubagentEvent(event);

        Logger.debug("Response is successful.");
        return true;
    }

    /**
     * Reuses the stored RegisterPdu as the unregister request by setting type 4 and timeout 0 and
     * leaving subtree and range as they were. An empty slot returns null.
     */
    private RegisterPdu unregisterAt(int index) {
        Object obj = registrations.get(index);
        if (obj == null)
            return null;

        RegisterPdu registerPdu = (RegisterPdu) obj;
        // Setting null keeps the size, so other indices still refer to the same slots.
        registrations.set(index, null); // not reduce size

        registerPdu.setType(4);
        registerPdu.setTimeout(0);
        removeSubtreeOids(registerPdu);
        return registerPdu;
    }

    /**
     * Expands the registration the same way registerSubtreeRange did, so the entries removed match
     * those that were added.
     */
    private void removeSubtreeOids(RegisterPdu pdu) {
        ObjectIdentifier subtree = pdu.getSubtree();
        int rangeSubid = pdu.getRangeSubid();
        long upperBound = pdu.getUpperBound();

        Vector unregOids = expandSubtreeOids(new SnmpOID(subtree.getValue()),
                rangeSubid, upperBound);
        // Vector.remove drops the first equal entry for each OID, so a subtree registered twice
        // leaves one copy of each OID.
        for (int i = 0, size = unregOids.size(); i < size; i++)
            subtreeOids.remove(unregOids.get(i));
    }

    /**
     * Allocates index 101 for a column OID, then registers a range that varies the tenth
     * sub-identifier up to 22, stopping quietly if either step fails.
     */
    public void allocateTableIndicesTest() throws IOException {
        SnmpOID oid = new SnmpOID(".1.3.6.1.2.1.2.2.1.1");
        if (allocateTableIndices(
                new SnmpVarBind[]{new AgentXVarBind(oid, new SnmpInt(101))})
                != SnmpError.NO_ERROR)
            return;

        if (registerSubtreeRange(new ObjectIdentifier("1.3.6.1.2.1.2.2.1.1.101"),
                10, 22L, 127, 0) < 0)
            return;
    }

    /**
     * equivalent to allocateTableIndices(vbs, 0)
     */
    @Override
    public SnmpError allocateTableIndices(SnmpVarBind[] vbs) throws IOException {
        return allocateTableIndices(vbs, 0);
    }

    /**
     * With a strategy above 0 the given varbinds are overwritten with the ones
     * returned by the master agent.
     */
    @Override
    public SnmpError allocateTableIndices(SnmpVarBind[] vbs, int allocationStrategy) throws IOException {
        IndexAllocatePdu indexAllocPdu = new IndexAllocatePdu();

        // A strategy of 1 asks for a new index and 2 for any index; other values set neither flag.
        if (allocationStrategy == 1) {
            indexAllocPdu.setNewIndex(true);
        } else {
            if (allocationStrategy == 2)
                indexAllocPdu.setAnyIndex(true);
        }

        indexAllocPdu.addVarBinds(vbs);

        ResponsePdu response = sendRequest(indexAllocPdu);

        // Any strategy above 0 copies the reply's varbinds into vbs by position, casting each to
        // AgentXVarBind, before success is checked, so vbs changes even on an error reply.
        if (allocationStrategy > 0) {
            Vector vbl = response.getVarBindList();
            for (int i = 0; i < vbl.size(); i++) {
                vbs[i] = (AgentXVarBind) vbl.get(i);
            }
        }
        boolean success = response.isSuccessful();

        // The error code and index come from the reply; success returns the shared NO_ERROR
        // constant.
        if (!success) {
            return new SnmpError(response.getError(), response.getIndex());
        }

        return SnmpError.NO_ERROR;
    }

    @Override
    public SnmpError deallocateTableIndices(SnmpVarBind[] vbs) throws IOException {
        IndexDeallocatePdu indexDeallocPdu = new IndexDeallocatePdu();
        indexDeallocPdu.addVarBinds(vbs);

        ResponsePdu response = sendRequest(indexDeallocPdu);
        // Same error mapping as allocateTableIndices, but vbs is never overwritten.
        if (!response.isSuccessful()) {
            return new SnmpError(response.getError(), response.getIndex());
        }

        return SnmpError.NO_ERROR;
    }

    @Override
    public boolean pingMasterAgent() throws IOException {
        PingPdu ping = new PingPdu();
        ping.setContext(context);
        // The result is the reply's success flag; a missing reply throws instead.
        boolean r = sendRequest(ping).isSuccessful();
        if (!r)
            return false;
        r = true;
        return r;
    }

    /**
     * If varbind list is okay, return null
     * otherwise, return the error message
     */
    static String validateTrapBinds(SnmpVarBind[] binds) {
        // Two layouts are accepted: sysUpTime followed by snmpTrapOID, or snmpTrapOID first.
        // Varbinds after those are not checked.
        String errmsg = null;

        // A null array throws NullPointerException here instead of returning a message.
        if (binds.length < 1) {
            errmsg = "varbinds size is 0";
        } else {
            // For example, [sysUpTime] gives "varbinds size is 1", [sysUpTime, any other] gives
            // the snmpTrapOID message, and [snmpTrapOID] alone gives null.
            boolean firstVBIsCorrect =
                    binds[0].getName().equals(SnmpTrap.SYS_UP_TIME_OID);

            if (firstVBIsCorrect) {
                // check the second vb is snmpTrapOID
                boolean secondVBIsCorrect =
                        binds.length >= 2
                                && binds[1].getName().equals(SnmpTrap.SNMP_TRAP_OID);
                if (!secondVBIsCorrect) {
                    if (binds.length < 2) {
                        errmsg = "varbinds size is 1";
                    } else {
                        errmsg = "The second varbind is not snmpTrapOID";
                    }
                }
            } else {
                boolean firstIsTrapOid = binds[0].getName()
                        .equals(SnmpTrap.SNMP_TRAP_OID);
                if (!firstIsTrapOid) {
                    errmsg = "The first varbind is not sysUpTime or snmpTrapOID";
                }
            }
        }

        return errmsg;
    }

    @Override
    public synchronized boolean sendTrap(SnmpVarBind[] binds) throws IOException {
        // Invalid varbinds throw IllegalArgumentException before anything is sent; sendRequest
        // re-enters the monitor already held here.
        String errmsg = validateTrapBinds(binds);
        if (errmsg != null)
            throw new IllegalArgumentException(errmsg);

        NotifyPdu trapPdu = new NotifyPdu();
        trapPdu.setContext(context);
        trapPdu.addVarBinds(binds);

        return sendRequest(trapPdu).isSuccessful();
    }

    @Override
    public boolean sendTrap(SnmpTrap trap) throws IOException {
        // Delegates with the trap's varbinds, so the same layout rules apply.
        return sendTrap(trap.getVarBinds());
    }

    @Override
    public void setContext(String context) {
        // Null, empty or whitespace-only names all clear the context; any other name is stored
        // untrimmed.
        if (context == null || context.trim().length() == 0) {
            this.context = null;
        } else {
            this.context = context;
        }
    }

    @Override
    public String getContext() {
        return context;
    }
}
