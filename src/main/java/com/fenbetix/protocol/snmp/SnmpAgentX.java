package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.CleanUpSetPdu;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.RequestCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An SNMP agent that is also an AgentX master agent: subagents connect to the AgentX port
 * (config masterAgentPort), register subtrees, and get the requests for them forwarded. The same
 * class hosts a subagent: openSubAgentSession connects it to a master agent, whose requests it
 * answers from its own tree.
 */
public class SnmpAgentX extends SnmpBaseAgent {

  /**
   * The subagent sessions this process holds with master agents.
   */
  static Collection subagentSessions = new Vector();

  int sessionIDCounter;

  /**
   * AgentXRegistrations of all connected subagents, kept sorted by OID.
   */
  Vector subagentRegistrations = new Vector();

  /**
   * Allocated table index values: index OID -> (value key -> value).
   */
  private final Hashtable allocatedIndices = new Hashtable();

  /**
   * The largest integer ever allocated per index OID, so that a new index is never reused.
   */
  private final Hashtable lastNewIndex = new Hashtable();

  private AgentXAdaptorServer agentXServer;

  /**
   * @param configFile the agent's config file, as for SnmpBaseAgent
   */
  public SnmpAgentX(OIDTreeNode root, String configFile) throws IOException {
    super(root, configFile);
  }

  /**
   * Starts the SNMP service and the AgentX master service on the configured masterAgentPort.
   */
  public synchronized void start() throws Exception {
    super.start();
    if (agentXServer != null)
      return;
    int port = getConfig().getMasterAgentPort();
    agentXServer = new AgentXAdaptorServer(_mbeanServer, port, new AgentXHandlerFactory(this));
    try {
      startAdaptorServer(agentXServer, "agentx", port, null);
    } catch (Exception e) {
      agentXServer = null;
      throw e;
    }
    Logger.info("AgentX master agent started on port " + port);
  }

  /** Stops the SNMP and the AgentX service. */
  public synchronized void stop() {
    super.stop();
    if (agentXServer == null)
      return;
    try {
      stopAdaptorServer("agentx", agentXServer.getPort(), null);
    } catch (Exception e) {
      Logger.error(e);
    }
    agentXServer = null;
  }

  /**
   * Opens an AgentX session to the master agent at host:port; this agent answers its requests.
   */
  public SubAgentSession openSubAgentSession(String host, int port) throws IOException {
    AgentXSession session = new AgentXSession(host, port, new SubAgentConfig(), this);
    subagentSessions.add(session);
    return session;
  }

  void fireSubagentEvent(SubagentEvent event) {
    Logger.debug("Subagent event type " + event.type + ", oids: " + event.oids);
    listeners.notifyListeners(event);
  }

  /**
   * Returns the registration of the longest subtree that holds oid, or null.
   */
  AgentXRegistration findRegistration(SnmpOID oid) {
    AgentXRegistration best = null;
    synchronized (subagentRegistrations) {
      for (int i = 0; i < subagentRegistrations.size(); i++) {
        AgentXRegistration r = (AgentXRegistration) subagentRegistrations.get(i);
        // the most specific registered subtree holding oid wins
        if (oid.startsWith(r.oid) && (best == null || r.oid.getLength() > best.oid.getLength()))
          best = r;
      }
    }
    return best;
  }

  /**
   * Moves oid to the next accessible OID of this agent's own tree; oid stays as it is when there
   * is none.
   */
  void findNextOid(SnmpOID oid, SnmpPdu pdu) {
    BasicOIDTreeNode next = OIDTreeNode.findNextOid(_root, oid, pdu);
    if (next != null)
      oid.value = ((SnmpOID) next.getName()).getValue().clone();
  }

  /**
   * Checks a request from the master agent: AgentXRequestHandler mirrors Get, GetNext, GetBulk
   * and TestSet in the command byte and leaves it 0 for CommitSet, UndoSet and CleanupSet, which
   * pass; an AgentX GetBulk counts as SNMPv2.
   */
  SnmpError checkPdu(SnmpPdu pdu, SnmpVarBindList vbl) {
    if (pdu.getCommand() == 0)
      return SnmpError.NO_ERROR;
    if (pdu.getCommand() == -91)
      pdu.setVersion(1);
    return checkPdu(pdu, (UsmUser) null);
  }

  /**
   * Get and getnext of OIDs in subtrees registered by subagents are forwarded to them; a getnext
   * takes the smaller of this agent's next OID and the subagents' ones. A subagent that does not
   * answer drops the request (1), as a proxy does.
   */
  int processVarBind(int idx, RequestCache cache, int cmd, int version, SnmpPdu pdu,
      VacmUserEntry user, SnmpVarBind vb, SnmpVarBindList out, SnmpError result) {
    if (subagentRegistrations.isEmpty() || (cmd != -96 && cmd != -95 && cmd != -91))
      return super.processVarBind(idx, cache, cmd, version, pdu, user, vb, out, result);

    SnmpOID oid = vb.getName();
    if (cmd == -96) {
      AgentXRegistration r = findRegistration(oid);
      if (r == null)
        return super.processVarBind(idx, cache, cmd, version, pdu, user, vb, out, result);
      AgentXVarBind answer = forward(r, oid, false);
      if (answer == null)
        return 1;
      return answer(idx, version, vb, oid, answer, out, result);
    }

    SnmpVarBind localVb = new SnmpVarBind(new SnmpOID(oid));
    SnmpVarBindList localOut = new SnmpVarBindList();
    SnmpError localResult = new SnmpError();
    int ret = super.processVarBind(idx, cache, cmd, version, pdu, user, localVb, localOut, localResult);
    SnmpOID localNext = null;
    if (ret == 0 && localVb.getValue().getType() != 130)
      localNext = localVb.getName();

    Object[] regs = subagentRegistrations.toArray();
    for (int i = 0; i < regs.length; i++) {
      AgentXRegistration r = (AgentXRegistration) regs[i];
      boolean inside = oid.startsWith(r.oid);
      if (!inside && r.oid.compareTo(oid) < 0)
        continue;
      if (localNext != null && localNext.compareTo(r.oid) < 0)
        break;
      AgentXVarBind answer = forward(r, inside ? oid : r.oid, true);
      if (answer == null || answer.getValueType() == 130 || !answer.getName().startsWith(r.oid))
        continue;
      if (localNext != null && localNext.compareTo(answer.getName()) < 0)
        break;
      return answer(idx, version, vb, answer.getName(), answer, out, result);
    }
    vb._name = localVb.getName();
    vb.setValue(localVb.getValue());
    for (int i = 0; i < localOut.size(); i++)
      out.add(localOut.get(i));
    result.errorStatus = localResult.errorStatus;
    result.errorIndex = localResult.errorIndex;
    return ret;
  }

  /**
   * Puts a subagent's answer for name into vb and out; for SNMPv1 an exception value is the
   * error noSuchName (2).
   */
  private static int answer(int idx, int version, SnmpVarBind vb, SnmpOID name, AgentXVarBind answer,
      SnmpVarBindList out, SnmpError result) {
    int type = answer.getValueType();
    if (version == 0 && (type == 128 || type == 129 || type == 130)) {
      result.errorStatus = 2;
      result.errorIndex = idx + 1;
      return 2;
    }
    vb._name = new SnmpOID(name);
    vb.setValue(answer.getValue());
    out.add(new SnmpVarBind(vb));
    return 0;
  }

  /**
   * Sends a get (or getnext) for oid to the subagent of r and returns its first varbind, or null
   * when it fails or does not answer.
   */
  private AgentXVarBind forward(AgentXRegistration r, SnmpOID oid, boolean next) {
    try {
      ResponsePdu resp = next ? r.handler.subAgentSnmpGetNext(oid, null) : r.handler.subAgentSnmpGet(oid);
      if (resp == null || !resp.isSuccessful() || resp.getVarBindList().isEmpty())
        return null;
      return (AgentXVarBind) resp.getVarBindList().get(0);
    } catch (IOException e) {
      Logger.error(e);
      return null;
    }
  }

  /**
   * Sets on OIDs registered by subagents go through TestSet, then CommitSet on every subagent
   * involved once all tests and the local set succeeded; a failed test cleans up the others.
   * Like the local set it returns 0 and reports a failure in error.
   */
  int processSetRequest(SnmpPdu pdu, VacmUserEntry user, SnmpVarBind[] vbs,
      SnmpVarBindList out, SnmpError error) {
    ArrayList sessions = new ArrayList();
    ArrayList groups = new ArrayList();
    ArrayList positions = new ArrayList();
    ArrayList local = new ArrayList();
    ArrayList localPositions = new ArrayList();
    for (int i = 0; i < vbs.length; i++) {
      AgentXRegistration r = findRegistration(vbs[i].getName());
      if (r == null) {
        local.add(vbs[i]);
        localPositions.add(Integer.valueOf(i));
        continue;
      }
      int k = sessions.indexOf(r.handler);
      if (k < 0) {
        k = sessions.size();
        sessions.add(r.handler);
        groups.add(new ArrayList());
        positions.add(new ArrayList());
      }
      ((ArrayList) groups.get(k)).add(new AgentXVarBind(vbs[i]));
      ((ArrayList) positions.get(k)).add(Integer.valueOf(i));
    }
    if (sessions.isEmpty())
      return super.processSetRequest(pdu, user, vbs, out, error);

    long[] transactions = new long[sessions.size()];
    for (int k = 0; k < sessions.size(); k++) {
      MutableInt status = new MutableInt(0);
      MutableInt index = new MutableInt(0);
      try {
        transactions[k] = ((SnmpAgentSession) sessions.get(k)).subAgentSnmpTestSet((ArrayList) groups.get(k), status, index);
      } catch (IOException e) {
        Logger.error(e);
        transactions[k] = -1;
      }
      if (transactions[k] < 0) {
        ArrayList pos = (ArrayList) positions.get(k);
        int at = index.getValue() >= 0 && index.getValue() < pos.size() ? index.getValue() : 0;
        error.errorStatus = status.getValue() != 0 ? status.getValue() : 5;
        error.errorIndex = ((Integer) pos.get(at)).intValue() + 1;
        cleanup(sessions, transactions, 0, k + 1);
        return 0;
      }
    }
    // the response keeps the request's order: done[i] answers vbs[i]
    SnmpVarBind[] done = new SnmpVarBind[vbs.length];
    if (!local.isEmpty()) {
      SnmpVarBindList localOut = new SnmpVarBindList();
      super.processSetRequest(pdu, user, (SnmpVarBind[]) local.toArray(new SnmpVarBind[local.size()]), localOut, error);
      if (error.errorStatus != 0) {
        // the local set counts its index among the local varbinds
        if (error.errorIndex > 0)
          error.errorIndex = ((Integer) localPositions.get(error.errorIndex - 1)).intValue() + 1;
        cleanup(sessions, transactions, 0, sessions.size());
        return 0;
      }
      for (int i = 0; i < localOut.size(); i++)
        done[((Integer) localPositions.get(i)).intValue()] = localOut.get(i);
    }
    for (int k = 0; k < sessions.size(); k++) {
      int ret = -1;
      try {
        ret = ((SnmpAgentSession) sessions.get(k)).subAgentSnmpCommitSet(transactions[k]);
      } catch (IOException e) {
        Logger.error(e);
      }
      if (ret < 0) {
        // the local set and the subagents committed before stay applied, as nothing here can undo
        // them: undoFailed (RFC 3416 4.2.5); commitFailed only when nothing was applied
        error.errorStatus = k > 0 || !local.isEmpty() ? 15 : 14;
        error.errorIndex = ((Integer) ((ArrayList) positions.get(k)).get(0)).intValue() + 1;
        // a committed session has sent its own cleanup; this one and the rest still need theirs
        cleanup(sessions, transactions, k, sessions.size());
        return 0;
      }
      ArrayList group = (ArrayList) groups.get(k);
      ArrayList pos = (ArrayList) positions.get(k);
      for (int i = 0; i < group.size(); i++)
        done[((Integer) pos.get(i)).intValue()] = (SnmpVarBind) group.get(i);
    }
    for (int i = 0; i < done.length; i++)
      out.add(done[i]);
    return 0;
  }

  private void cleanup(ArrayList sessions, long[] transactions, int from, int to) {
    for (int k = from; k < to; k++) {
      CleanUpSetPdu cleanUp = new CleanUpSetPdu();
      cleanUp.setTransactionID(transactions[k]);
      try {
        ((SnmpAgentSession) sessions.get(k)).write(cleanUp);
      } catch (IOException e) {
        Logger.error(e);
      }
    }
  }

  /**
   * Applies a subagent's TestSet to this agent's own tree; a value above 0 means it failed.
   */
  int testSetVarBinds(SnmpPdu pdu, VacmUserEntry user, SnmpVarBind[] vbs, SnmpVarBindList undo,
      SnmpError error) {
    super.processSetRequest(pdu, user, vbs, undo, error);
    return error.errorStatus != 0 ? 1 : 0;
  }

  private static String indexKey(SnmpDataType value) {
    return value.getType() + ":" + value;
  }

  /**
   * Allocates the index values of vbs (RFC 2741, 7.1.4): all of them or none. With newIndex or
   * anyIndex the value is chosen here (integer indices only) and written into the varbind.
   */
  synchronized SnmpError allocateTableIndices(SnmpVarBind[] vbs, boolean newIndex, boolean anyIndex) {
    ArrayList done = new ArrayList();
    for (int i = 0; i < vbs.length; i++) {
      SnmpOID name = vbs[i].getName();
      SnmpDataType value = vbs[i].getValue();
      Hashtable values = (Hashtable) allocatedIndices.get(name);
      if (values == null) {
        values = new Hashtable();
        allocatedIndices.put(name, values);
      }
      int status = 0;
      if (value == null || (!values.isEmpty()
          && ((SnmpDataType) values.values().iterator().next()).getType() != value.getType())) {
        status = 258; // indexWrongType
      } else if (newIndex || anyIndex) {
        if (value.getType() != 2) {
          status = 258;
        } else {
          Integer last = (Integer) lastNewIndex.get(name);
          int n = newIndex && last != null ? last.intValue() + 1 : 1;
          while (values.containsKey(indexKey(new SnmpInt(n))) && n < Integer.MAX_VALUE)
            n++;
          if (values.containsKey(indexKey(new SnmpInt(n))))
            status = 260; // indexNoneAvailable
          else
            value = new SnmpInt(n);
        }
      } else if (values.containsKey(indexKey(value))) {
        status = 259; // indexAlreadyAllocated
      }
      if (status != 0) {
        for (int k = 0; k < done.size(); k++) {
          SnmpVarBind vb = (SnmpVarBind) done.get(k);
          ((Hashtable) allocatedIndices.get(vb.getName())).remove(indexKey(vb.getValue()));
        }
        return new SnmpError(status, i + 1);
      }
      vbs[i].setValue(value);
      values.put(indexKey(value), value);
      if (value.getType() == 2) {
        Integer last = (Integer) lastNewIndex.get(name);
        int n = ((SnmpInt) value).getValue();
        if (last == null || last.intValue() < n)
          lastNewIndex.put(name, Integer.valueOf(n));
      }
      done.add(vbs[i]);
    }
    return SnmpError.NO_ERROR;
  }

  /**
   * Releases the index values of vbs (RFC 2741, 7.1.5): all of them, or none when one of them is
   * not allocated.
   */
  synchronized SnmpError deallocateTableIndices(SnmpVarBind[] vbs) {
    for (int i = 0; i < vbs.length; i++) {
      Hashtable values = (Hashtable) allocatedIndices.get(vbs[i].getName());
      if (vbs[i].getValue() == null || values == null || !values.containsKey(indexKey(vbs[i].getValue())))
        return new SnmpError(261, i + 1); // indexNotAllocated
    }
    for (int i = 0; i < vbs.length; i++)
      ((Hashtable) allocatedIndices.get(vbs[i].getName())).remove(indexKey(vbs[i].getValue()));
    return SnmpError.NO_ERROR;
  }
}
