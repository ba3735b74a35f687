/*
 * Callback contract: implementers receive a file name through update.
 */
package com.fenbetix.protocol.snmp.mibgen;

public interface FileListener
{
    public void update(String filename);
}
