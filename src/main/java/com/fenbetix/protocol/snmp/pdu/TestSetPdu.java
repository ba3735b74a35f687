package com.fenbetix.protocol.snmp.pdu;

/**
 * Varbind payload under type TEST_SET_PDU, with the payload length starting at 0.
 */
public class TestSetPdu extends VarBindPdu
{
    public TestSetPdu()
    {
        super();
        // The type is set after super(), so it replaces any type the superclass constructor set.
        this.setType(SnmpPdu.TEST_SET_PDU);
    }
}
