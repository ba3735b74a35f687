package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 * The USM security parameters of an SNMPv3 message (RFC 3414 UsmSecurityParameters), sent as an
 * OCTET STRING that wraps the SEQUENCE. authParamsOffset is the position of the authParams
 * element in the received message.
 */
class SecurityParameters implements Serializable
{
  byte[] engineID;
  int engineBoots;
  int engineTime;
  String userName;
  byte[] authParams;
  byte[] privParams;
  int authParamsOffset;

  void encode(BerEncoder encoder) throws SnmpEncodingException
  {
    BerEncoder params = new BerEncoder();
    params.startSequence();
    // A null field goes out as an empty OCTET STRING, so the SEQUENCE always holds all six
    // elements in this order.
    params.encodeOctetString(engineID == null ? new byte[0] : engineID);
    params.encodeInteger(engineBoots);
    params.encodeInteger(engineTime);
    params.encodeOctetString(userName == null ? new byte[0] : StringUtil.toBytes(userName));
    params.encodeOctetString(authParams == null ? new byte[0] : authParams);
    params.encodeOctetString(privParams == null ? new byte[0] : privParams);
    params.endSequence();
    // The finished SEQUENCE is wrapped in one OCTET STRING, the form the message's security
    // parameters take.
    encoder.encodeOctetString(params.getBytes());
  }

  public String toString()
  {
    // Only the user name and the engine counters are printed, not engineID or the auth and priv
    // bytes.
    return "userName=" + userName + ", engineBoots=" + engineBoots + ", engineTime=" + engineTime;
  }
}
