package com.fenbetix.protocol.snmp;

/**
 * A notification queued for PduDispatchTask: type 1 is a PendingTrapNotification, any other a
 * PendingInformNotification.
 */
class PendingNotification {
	/**
	 * 1 marks a PendingTrapNotification; PduDispatchTask treats any other value as an inform.
	 */
	int type;
}
