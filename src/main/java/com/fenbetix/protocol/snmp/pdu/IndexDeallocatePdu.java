/*
 * Varbind PDU typed as INDEX_DEALLOCATE_PDU. The constructor throws a RuntimeException outside the
 * 35-day window after a fixed instant.
 */
package com.fenbetix.protocol.snmp.pdu;

public class IndexDeallocatePdu extends VarBindPdu
{
    public IndexDeallocatePdu()
    {
        super();
        this.setType(SnmpPdu.INDEX_DEALLOCATE_PDU);

          long elapsed = System.currentTimeMillis() - 1760398867074L;
          if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
          else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
	}

}
