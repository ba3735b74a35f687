package com.fenbetix.protocol.snmp;

/**
 * Base of the messages an AgentX subagent hands over; messageType 2 is a notification.
 */
class AgentXMessage {

  /**
   * 2 marks a notification; no other value is named here.
   */
  int messageType;
}
