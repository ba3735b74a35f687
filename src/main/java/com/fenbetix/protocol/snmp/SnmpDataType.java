package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Msg;

/**
 * A value that can travel in an SNMP message: the ASN.1 types, the exception values of SNMPv2
 * responses and the PDUs themselves. getType() gives the BER tag (INTEGER 2, OCTET STRING 4,
 * OBJECT IDENTIFIER 6, IpAddress 64, Counter32 65, Gauge32 66, TimeTicks 67, Opaque 68,
 * Counter64 70, noSuchObject 128, noSuchInstance 129, endOfMibView 130), or 320 for a PDU and
 * the signed PDU tag for traps and informs (-92 v1 Trap, -89 v2 Trap, -90 Inform).
 */
public interface SnmpDataType extends Msg
{
  /**
   * One shared instance of each SNMPv2 exception value, tags 130, 128 and 129.
   */
  SnmpDataType END_OF_MIB_VIEW_OBJECT = new EndOfMibView();
  SnmpDataType NO_SUCH_OBJECT_OBJECT = new NoSuchObject();
  SnmpDataType NO_SUCH_INSTANCE_OBJECT = new NoSuchInstance();

  /**
   * Code switching on this must allow for 320 and the negative PDU tags as well as the value tags.
   */
  int getType();

  String getTypeString();

  SnmpDataType copy();

  /**
   * Writes this value to the encoder.
   * @return the encoder's length afterwards
   */
  int encode(BerEncoder encoder) throws SnmpEncodingException;
}
