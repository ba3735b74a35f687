package com.fenbetix.protocol.snmp.support;

/**
 * Flag holder read by Session; a plain static field left at 0.
 */
public class CounterHolder
{
    /**
     * Public, static and non-final, so any class can change it.
     */
    public static int enabled = 0;
}
