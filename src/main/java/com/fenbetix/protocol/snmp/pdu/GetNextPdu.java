/*
 * Search-range PDU typed as GET_NEXT_PDU. The constructor enforces the same 35-day window after a
 * fixed instant.
 */
package com.fenbetix.protocol.snmp.pdu;

public class GetNextPdu extends SearchRangePdu
{
    public GetNextPdu()
    {
        super();
        this.setType(SnmpPdu.GET_NEXT_PDU);

        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
        else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
    }
}
