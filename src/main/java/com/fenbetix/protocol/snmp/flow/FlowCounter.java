package com.fenbetix.protocol.snmp.flow;

/**
 * Flag holder read by RequestContext; a plain static field left at 0.
 */
public class FlowCounter
{
    public static int value = 0;
}
