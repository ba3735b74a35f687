package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ElapsedTime;

/**
 * TimeTicks (BER tag 67): hundredths of a second. toString() gives the number, getTimeString()
 * the elapsed-time text.
 */
public class SnmpTimeTicks extends SnmpUInt
{
  public SnmpTimeTicks()
  {
  }

  public SnmpTimeTicks(long value)
  {
    super(value);
  }

  public SnmpTimeTicks(String value)
  {
    super(value);
  }

  /**
   * @param ticks hundredths of a second
   */
  public static String getTimeString(long ticks)
  {
    // ElapsedTime is given milliseconds: one tick is 10 ms, so 360000 ticks become 3600000 ms, one
    // hour.
    return "" + new ElapsedTime(ticks * 10);
  }

  public String getTimeString()
  {
    return getTimeString(getValue());
  }

  public int getType()
  {
    // 67 is 0x43, the application-class tag of TimeTicks.
    return 67;
  }

  public String getTypeString()
  {
    return "TimeTicks";
  }

  public SnmpDataType copy()
  {
    return new SnmpTimeTicks(getValue());
  }
}
