/*
 * Declares what a subagent does over its session: registering and unregistering subtrees,
 * allocating and freeing table indices, pinging the master, sending traps, and holding a context.
 * Every call except isActive, setContext, getContext and close is declared to throw IOException.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;

/**
 * The subagent's side of an AgentX session with a master agent.
 */
public interface SubAgentSession {

  boolean isActive();

  int register(String subtree) throws IOException;

  /**
   * rangeSubid and upperBound are the range fields of an AgentX registration, which cover several
   * subtrees in one call.
   */
  int register(String subtree, int rangeSubid, long upperBound, int priority) throws IOException;

  void unregister() throws IOException;

  boolean unregister(int index) throws IOException;

  boolean unregister(String subtree) throws IOException;

  boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException;

  SnmpError allocateTableIndices(SnmpVarBind[] vbs) throws IOException;

  SnmpError allocateTableIndices(SnmpVarBind[] vbs, int allocationStrategy) throws IOException;

  SnmpError deallocateTableIndices(SnmpVarBind[] vbs) throws IOException;

  boolean pingMasterAgent() throws IOException;

  boolean sendTrap(SnmpVarBind[] binds) throws IOException;

  boolean sendTrap(SnmpTrap trap) throws IOException;

  void setContext(String context);

  String getContext();

  void close();
}
