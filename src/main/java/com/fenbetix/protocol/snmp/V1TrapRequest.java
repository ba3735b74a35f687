package com.fenbetix.protocol.snmp;

/**
 * An SNMPv1 trap for TrapSender: either a ready trap, or generic and specific codes with varbinds
 * from which one is built (trap stays null).
 */
class V1TrapRequest extends TrapRequest {
	SnmpV1Trap trap;
	int generic;
	int specific;
	SnmpVarBind[] varBinds;

	V1TrapRequest(SnmpV1Trap trap) {
		// Only a ready trap is given; generic, specific and varBinds stay unset.
		this.version = 1;
		this.trap = trap;
	}
}
