package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * The msgGlobalData (HeaderData) of an SNMPv3 message. securityLevel is 0 (noAuthNoPriv),
 * 1 (authNoPriv) or 3 (authPriv), the low bits of msgFlags; bit 2 of msgFlags is reportable.
 */
class MessageHeader implements Serializable
{
  int msgID;
  int maxSize;
  byte securityLevel;
  boolean reportable;
  int securityModel;

  void encode(BerEncoder encoder) throws SnmpEncodingException
  {
    encoder.startSequence();
    encoder.encodeInteger(msgID);
    encoder.encodeInteger(maxSize);
    // msgFlags is one byte: securityLevel 3 with reportable gives 3|4 = 7; any bits of
    // securityLevel above the low two are dropped.
    encoder.encodeOctetString(new byte[] {(byte) ((securityLevel & 3) | (reportable ? 4 : 0))});
    encoder.encodeInteger(securityModel);
    encoder.endSequence();
  }

  public String toString()
  {
    return "msgID=" + msgID + ", maxSize=" + maxSize + ", securityLevel=" + securityLevel
        + ", reportable=" + reportable + ", securityModel=" + securityModel;
  }
}
