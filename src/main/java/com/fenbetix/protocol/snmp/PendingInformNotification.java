package com.fenbetix.protocol.snmp;

/**
 * An inform queued for PduDispatchTask: either a ready notification (sink), or an OID with varbinds.
 */
class PendingInformNotification extends PendingNotification {
	/**
	 * The notification when it is already built; otherwise oid and varBinds describe it.
	 */
	SnmpTrap sink;
	SnmpOID oid;
	SnmpVarBind[] varBinds;
}
