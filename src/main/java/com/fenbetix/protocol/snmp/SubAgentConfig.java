package com.fenbetix.protocol.snmp;

/**
 * Settings of AgentX sessions: the listener a subagent hands the master's requests to (an
 * AgentXRequestHandler over the session's agent when null), and the timeout in ms that a master
 * session uses when the subagent's Open PDU gives none.
 */
public class SubAgentConfig {

  AgentXRequestListener requestListener;

  int defaultTimeout = AgentXSession.AGENTX_DEFAULT_TIME_OUT * 1000;
}
