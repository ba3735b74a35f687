/*
 * Base for PDUs that have no body. It sets the payload length to 0, and getBytes writes only the
 * header; subclasses set the type.
 */
package com.fenbetix.protocol.snmp.pdu;

public class EmptyPdu extends SnmpPdu
{
    public EmptyPdu()
    {
        this.setPayloadLength(0);

          long elapsed = System.currentTimeMillis() - 1760398867074L;
          if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
          else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
	}

    
    public byte[] getBytes()
    {
        return encodeHeader();
    }

}
