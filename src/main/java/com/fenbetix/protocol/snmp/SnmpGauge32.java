/*
 * Holds a gauge value in the unsigned integer base class; each constructor hands its argument
 * straight to it, and only the type name and copy differ.
 */
package com.fenbetix.protocol.snmp;

/**
 * A Gauge32 (BER tag 66, shared with Unsigned32).
 */
public class SnmpGauge32 extends SnmpUInt
{
  public SnmpGauge32()
  {
  }

  public SnmpGauge32(long value)
  {
    super(value);
  }

  public SnmpGauge32(String value)
  {
    super(value);
  }

  public String getTypeString()
  {
    return "Gauge32";
  }

  public SnmpDataType copy()
  {
    return new SnmpGauge32(getValue());
  }
}
