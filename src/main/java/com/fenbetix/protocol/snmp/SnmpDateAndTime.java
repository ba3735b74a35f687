package com.fenbetix.protocol.snmp;

/**
 * A DateAndTime (RFC 2579) value: an OCTET STRING of 8 or 11 octets, printed by its
 * DISPLAY-HINT "2d-1d-1d,1d:1d:1d.1d,1a1d:1d", e.g. "2026-12-12,13:5:30.0,+1:0".
 */
public class SnmpDateAndTime extends SnmpOctetString
{
  /**
   * @throws IllegalArgumentException unless the value has 8 or 11 octets
   */
  public SnmpDateAndTime(byte[] value)
  {
    super(value);
    if (value.length != 8 && value.length != 11)
    {
      throw new IllegalArgumentException("DateAndTime needs 8 or 11 octets, not " + value.length);
    }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // The year is two octets, big-endian: 0x07 0xEA gives 2026.
    sb.append(((value[0] & 0xFF) << 8) | (value[1] & 0xFF));
    // No zero padding: five minutes prints as 5, not 05.
    sb.append('-').append(value[2] & 0xFF).append('-').append(value[3] & 0xFF);
    sb.append(',').append(value[4] & 0xFF).append(':').append(value[5] & 0xFF);
    sb.append(':').append(value[6] & 0xFF).append('.').append(value[7] & 0xFF);
    if (value.length == 11)
    {
      // Octet 8 is the direction from UTC, '+' or '-', printed as a character; octets 9 and 10
      // give its hours and minutes.
      sb.append(',').append((char) value[8]).append(value[9] & 0xFF);
      sb.append(':').append(value[10] & 0xFF);
    }
    return sb.toString();
  }

  public SnmpDataType copy()
  {
    return new SnmpDateAndTime((byte[]) value.clone());
  }
}
