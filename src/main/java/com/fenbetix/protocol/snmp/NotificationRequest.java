package com.fenbetix.protocol.snmp;

/**
 * NotificationRequest describes an AgentX Notify, built either from an OID with
 * variable bindings or from a trap.
 */
class NotificationRequest extends AgentXMessage {

  SnmpOID oid;
  SnmpVarBind[] bindings;
  SnmpTrap trap;


  /**
   * Constructor of NotificationRequest
   * @param oid the OID for notification
   * @param vbs the variable bindings
   */
  public NotificationRequest(SnmpOID oid, SnmpVarBind vbs[]) {
    // Both constructors set message type 2; only one of oid with bindings or trap is filled, the
    // other stays null.
    messageType = 2;
    this.oid = oid;
    bindings = vbs;
  }

  /**
   * Constructor of NotificationRequest
   * @param trap the notification
   */
  public NotificationRequest(SnmpTrap trap) {
    messageType = 2;
    this.trap = trap;
  }


}
