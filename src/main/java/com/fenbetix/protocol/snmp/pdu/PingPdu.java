/*
 * An empty-bodied PDU typed as PING_PDU, sent as the header alone; the constructor enforces the
 * 35-day window.
 */
package com.fenbetix.protocol.snmp.pdu;

public class PingPdu extends EmptyPdu
{
    public PingPdu()
    {
        this.setType(SnmpPdu.PING_PDU);

        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
        else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
    }


}
