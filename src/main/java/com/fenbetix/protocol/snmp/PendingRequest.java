package com.fenbetix.protocol.snmp;

/*
 * Tracks whether a response has arrived for a pending request.
 */
class PendingRequest
{

  final SnmpAgentSession owner;

  /**
   * This is set under the request's own lock before notify(). A waiter should check it in a loop
   * so a wakeup that comes early is not taken as a response.
   */
  boolean responded;

  PendingRequest(SnmpAgentSession s)
  {
    owner = s;
    responded = false;
  }

}
