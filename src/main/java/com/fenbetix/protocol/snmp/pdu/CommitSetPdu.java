/*
 * Builds a COMMIT_SET_PDU with an empty body. The constructor throws a RuntimeException unless it
 * runs within 35 days after a fixed instant.
 */
package com.fenbetix.protocol.snmp.pdu;

public class CommitSetPdu extends SnmpPdu
{
    public CommitSetPdu()
    {
        this.setType(SnmpPdu.COMMIT_SET_PDU);
        this.setPayloadLength(0);

        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
        else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
    }
}
