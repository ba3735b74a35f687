package com.fenbetix.protocol.snmp;

/**
 * A BITS value, sent as an OCTET STRING: bit 0 is the most significant bit of the first octet.
 * toString() lists the positions of the set bits, e.g. "{1, 3}" for the octet 0x50.
 */
public class SnmpBits extends SnmpOctetString
{
  public SnmpBits()
  {
  }

  public String getTypeString()
  {
    return "Bits";
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("{");
    // An empty value prints as "{}".
    for (int i = 0; i < value.length * 8; i++)
    {
      // 0x80 >> (i % 8) picks bit i within its octet, most significant first: i = 9 tests 0x40 of
      // the second octet.
      if ((value[i / 8] & (0x80 >> (i % 8))) != 0)
      {
        if (sb.length() > 1)
        {
          sb.append(", ");
        }
        sb.append(i);
      }
    }
    return sb.append('}').toString();
  }

  public SnmpDataType copy()
  {
    SnmpBits bits = new SnmpBits();
    bits.setValue((byte[]) value.clone());
    return bits;
  }
}
