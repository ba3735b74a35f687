package com.fenbetix.protocol.snmp;

import java.nio.charset.StandardCharsets;

/**
 * An OCTET STRING (BER tag 4). Text is converted as ISO-8859-1. toString() prints printable data
 * as text and anything else as space-separated "0xNN" tokens, the form getBytes(String) reads
 * back.
 */
public class SnmpOctetString implements SnmpDataType
{
  byte[] value;

  public SnmpOctetString()
  {
    value = new byte[0];
  }

  public SnmpOctetString(String text)
  {
    // A null text gives an empty value; characters above U+00FF cannot fit one byte and are
    // replaced by '?'.
    value = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
  }

  public SnmpOctetString(byte[] value)
  {
    this.value = value == null ? new byte[0] : value;
  }

  /**
   * @param text "0xNN 0xNN ..." (hex tokens separated by blanks) or plain text
   * @return the bytes the text stands for
   */
  public static byte[] getBytes(String text)
  {
    // One token that is not hex makes the whole text plain, so "0x01 hi" gives its seven
    // characters.
    String[] tokens = text.trim().split("\\s+");
    byte[] bytes = new byte[tokens.length];
    for (int i = 0; i < tokens.length; i++)
    {
      String t = tokens[i];
      if (!t.matches("0[xX][0-9a-fA-F]{1,2}"))
      {
        return text.getBytes(StandardCharsets.ISO_8859_1);
      }
      // One or two hex digits per token: "0xF" gives 15, "0xFF" gives the byte -1.
      bytes[i] = (byte) Integer.parseInt(t.substring(2), 16);
    }
    return bytes;
  }

  public byte[] getValue()
  {
    return value;
  }

  public void setValue(byte[] value)
  {
    this.value = value;
  }

  public int getType()
  {
    // 4 is the universal BER tag of OCTET STRING.
    return 4;
  }

  public String getTypeString()
  {
    return "OctetString";
  }

  public String toString()
  {
    for (int i = 0; i < value.length; i++)
    {
      int b = value[i] & 0xFF;
      // Tab, CR and LF count as text; any other control byte, or one above 0x7E, turns the whole
      // value into hex.
      if ((b < 0x20 || b > 0x7E) && b != '\t' && b != '\r' && b != '\n')
      {
        return toHexString();
      }
    }
    return new String(value, StandardCharsets.ISO_8859_1);
  }

  /**
   * @return the bytes as "0xNN" tokens separated by single blanks, e.g. "0x00 0x1F"
   */
  String toHexString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
    {
      if (i > 0)
      {
        sb.append(' ');
      }
      sb.append(String.format("0x%02X", value[i] & 0xFF));
    }
    return sb.toString();
  }

  public SnmpDataType copy()
  {
    return new SnmpOctetString((byte[]) value.clone());
  }

  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encode(this);
  }
}
