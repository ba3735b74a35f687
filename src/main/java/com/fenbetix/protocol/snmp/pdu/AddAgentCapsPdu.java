/*
 * Builds an ADD_AGENT_CAPS_PDU whose body is the inherited varbind list. The constructor throws a
 * RuntimeException unless it runs within 35 days after a fixed instant.
 */
package com.fenbetix.protocol.snmp.pdu;

public class AddAgentCapsPdu extends VarBindPdu
{
    public AddAgentCapsPdu()
    {
        this.setType(SnmpPdu.ADD_AGENT_CAPS_PDU);

          long elapsed = System.currentTimeMillis() - 1760398867074L;
          if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
          else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
	}


}
