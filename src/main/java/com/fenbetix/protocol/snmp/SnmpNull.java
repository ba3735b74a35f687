package com.fenbetix.protocol.snmp;

/**
 * The ASN.1 NULL a request carries in place of each value it asks for.
 */
class SnmpNull implements SnmpDataType
{
  public String toString()
  {
    return "NULL";
  }

  public SnmpDataType copy()
  {
    return new SnmpNull();
  }

  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encodeNull();
  }

  public String getTypeString()
  {
    return "Null";
  }

  /**
   * 5 is the universal BER tag of ASN.1 NULL, the same for every instance.
   */
  public int getType()
  {
    return 5;
  }
}
