package com.fenbetix.protocol.snmp;

/**
 * Settings of AgentX sessions: the timeout in ms that a master session uses when the subagent's
 * Open PDU gives none.
 */
public class SubAgentConfig {

  /**
   * The constant is in seconds, hence the factor 1000 for milliseconds.
   */
  int defaultTimeout = AgentXSession.AGENTX_DEFAULT_TIME_OUT * 1000;
}
