package com.fenbetix.protocol.snmp;

/**
 * An SNMPv2 trap for TrapSender: either a ready trap, or a trap OID with varbinds from which one is
 * built (trap stays null).
 */
class V2TrapRequest extends TrapRequest {
	SnmpTrap trap;
	SnmpOID trapOid;
	SnmpVarBind[] varBinds;

	V2TrapRequest(SnmpTrap trap) {
		// Any version but 1 selects this class, so 2 marks all of them here.
		this.version = 2;
		this.trap = trap;
	}

	V2TrapRequest(SnmpOID trapOid, SnmpVarBind[] varBinds) {
		this.version = 2;
		this.trapOid = trapOid;
		this.varBinds = varBinds;
	}
}
