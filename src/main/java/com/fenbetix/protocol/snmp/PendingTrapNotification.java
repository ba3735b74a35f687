package com.fenbetix.protocol.snmp;

/**
 * A trap queued for PduDispatchTask (SnmpBaseAgent.sendNotification): an OID with varbinds sent to
 * one sink (sinkAddress) or, when that is null, to the configured sinks.
 */
class PendingTrapNotification extends PendingNotification {
	SnmpTrap sink;
	SnmpOID oid;
	SnmpVarBind[] varBinds;
	TrapSink sinkAddress;

	PendingTrapNotification(SnmpOID oid, SnmpVarBind[] varBinds, TrapSink sinkAddress) {
		// Type 1 tells PduDispatchTask this is a trap; a null sinkAddress means every configured
		// sink.
		this.type = 1;
		this.oid = oid;
		this.varBinds = varBinds;
		this.sinkAddress = sinkAddress;
	}
}
