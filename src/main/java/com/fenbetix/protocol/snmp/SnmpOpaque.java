package com.fenbetix.protocol.snmp;

/**
 * An Opaque (BER tag 68): arbitrary bytes, shown as a hex dump.
 */
public class SnmpOpaque extends SnmpOctetString
{
  /**
   * Keeps the empty value the base constructor sets.
   */
  public SnmpOpaque()
  {
  }

  public SnmpOpaque(byte[] value)
  {
    super(value);
  }

  /**
   * @return the bytes as two hex digits each, separated by blanks, e.g. "00 1F A0"
   */
  public String toHexString2()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
    {
      if (i > 0)
      {
        sb.append(' ');
      }
      // No "0x" prefix here, so SnmpOctetString.getBytes reads this form back as plain text.
      sb.append(String.format("%02X", value[i] & 0xFF));
    }
    return sb.toString();
  }

  public int getType()
  {
    return 68;
  }

  public String getTypeString()
  {
    return "Opaque";
  }

  public SnmpDataType copy()
  {
    return new SnmpOpaque((byte[]) value.clone());
  }
}
