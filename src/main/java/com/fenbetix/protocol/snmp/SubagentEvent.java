package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Msg;

import java.net.Socket;
import java.util.Vector;

/**
 * Fired by the master and the subagent side when a subagent connection opens (type 0), registers
 * (1), unregisters (2) or closes (3).
 */
public class SubagentEvent implements Msg {

  /**
   * One of the codes 0 to 3 of the class comment.
   */
  int type;

  /**
   * SnmpOIDs of the registration, or of the whole session for open and close.
   */
  Vector oids;

  Socket socket;

  public int getType() {
    return type;
  }

  public Vector getOids() {
    return oids;
  }

  public Socket getSocket() {
    return socket;
  }
}
