/*
 * Holds one signed 32-bit value that setValue can change, and encodes by handing this object to
 * the encoder's matching overload.
 */
package com.fenbetix.protocol.snmp;

/**
 * A signed 32-bit INTEGER (BER tag 2).
 */
public class SnmpInt implements SnmpDataType
{
  int value;

  /**
   * Leaves the value at 0.
   */
  public SnmpInt()
  {
  }

  public SnmpInt(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }

  public void setValue(int value)
  {
    this.value = value;
  }

  public int getType()
  {
    return 2;
  }

  public String getTypeString()
  {
    return "Integer";
  }

  public String toString()
  {
    return "" + value;
  }

  /**
   * The copy is independent: a later setValue on either object leaves the other unchanged.
   */
  public SnmpDataType copy()
  {
    return new SnmpInt(value);
  }

  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encode(this);
  }
}
