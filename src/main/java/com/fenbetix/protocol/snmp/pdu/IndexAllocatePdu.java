/*
 * Varbind PDU for index allocation. The constructor clears the new-index and any-index flags, so
 * header bits 0x02 and 0x04 start off, and it enforces the 35-day window.
 */
package com.fenbetix.protocol.snmp.pdu;

public class IndexAllocatePdu extends VarBindPdu
{
    public IndexAllocatePdu()
    {
        super();
          _isNewIndex = false;
          _isAnyIndex = false;
        this.setType(SnmpPdu.INDEX_ALLOCATE_PDU);

          long elapsed = System.currentTimeMillis() - 1760398867074L;
          if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
          else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
	}

}
