/*
 * Holds one public static int, enabled, which starts at 0.
 */
package com.fenbetix.protocol.snmp.internal;

public class CounterHolder
{
    public static int enabled = 0;
}
