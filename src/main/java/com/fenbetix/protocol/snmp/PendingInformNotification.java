package com.fenbetix.protocol.snmp;

/**
 * An inform queued for PduDispatchTask: either a ready notification (sink), or an OID with varbinds.
 */
class PendingInformNotification extends PendingNotification {
	SnmpTrap sink;
	SnmpOID oid;
	SnmpVarBind[] varBinds;

	PendingInformNotification(SnmpTrap sink) {
		this.type = 2;
		this.sink = sink;
	}

	PendingInformNotification(SnmpOID oid, SnmpVarBind[] varBinds) {
		this.type = 2;
		this.oid = oid;
		this.varBinds = varBinds;
	}
}
