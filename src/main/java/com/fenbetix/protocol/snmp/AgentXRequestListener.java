package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.pdu.SnmpPdu;

/**
 * Receives the requests (Get, GetNext, GetBulk, TestSet, CommitSet, UndoSet, CleanupSet) the master
 * agent sends to a subagent session.
 */
interface AgentXRequestListener {

  /**
   * Called once per request with the subagent session it was sent to.
   */
  void handleAgentXRequest(AgentXSession session, SnmpPdu request);
}
