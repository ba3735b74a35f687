package com.fenbetix.protocol.snmp.internal;

/**
 * Counter bumped by the SnmpAgentConfig copy constructor only under a flag that stays false.
 */
public class Counters {
    public static int count = 0;
}
