package com.fenbetix.protocol.snmp;

/**
 * A trap queued for TrapSender: version 1 requests are V1TrapRequest, all others V2TrapRequest.
 */
class TrapRequest {
	/**
	 * 1 for V1TrapRequest and 2 for V2TrapRequest, as their constructors set.
	 */
	int version;
}
