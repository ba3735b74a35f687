package com.fenbetix.protocol.snmp;

/**
 * A Counter32 (BER tag 65): an unsigned 32-bit counter that wraps to 0 after 4294967295.
 */
public class SnmpCounter32 extends SnmpUInt
{
  public SnmpCounter32()
  {
  }

  public SnmpCounter32(long value)
  {
    super(value);
  }

  public SnmpCounter32(String value)
  {
    super(value);
  }

  /** Adds one, wrapping around. */
  public void inc()
  {
    // At 4294967295 this passes 4294967296, which setValue in SnmpUInt must bring back to 0.
    setValue(value + 1);
  }

  public int getType()
  {
    return 65;
  }

  public String getTypeString()
  {
    return "Counter32";
  }

  public SnmpDataType copy()
  {
    return new SnmpCounter32(getValue());
  }
}
