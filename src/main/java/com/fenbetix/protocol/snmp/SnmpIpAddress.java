package com.fenbetix.protocol.snmp;

/**
 * An IpAddress (BER tag 64): four octets, printed in dotted decimal.
 */
public class SnmpIpAddress extends SnmpOctetString
{
  /** Creates 0.0.0.0. */
  public SnmpIpAddress()
  {
    super(new byte[4]);
  }

  /**
   * @param address dotted decimal, e.g. "127.0.0.1"
   * @throws IllegalArgumentException if it is not a valid IPv4 address
   */
  public SnmpIpAddress(String address)
  {
    super(parse(address));
  }

  /**
   * The array is kept as given, with no length check; toString prints every octet it holds.
   */
  public SnmpIpAddress(byte[] address)
  {
    super(address);
  }

  static byte[] parse(String address)
  {
    if (!isValidIpAddress(address))
    {
      throw new IllegalArgumentException("Invalid IP address: " + address);
    }
    String[] parts = address.trim().split("\\.");
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++)
    {
      // Values 128..255 become negative bytes; toString masks with 0xFF to print them unsigned.
      bytes[i] = (byte) Integer.parseInt(parts[i]);
    }
    return bytes;
  }

  /**
   * @return true for four dot-separated decimal numbers in 0..255
   */
  public static boolean isValidIpAddress(String address)
  {
    if (address == null)
    {
      return false;
    }
    // Limit -1 keeps trailing empty parts, so "1.2.3.4." has five parts and fails.
    String[] parts = address.trim().split("\\.", -1);
    if (parts.length != 4)
    {
      return false;
    }
    for (int i = 0; i < 4; i++)
    {
      // Up to three digits keeps parseInt from overflowing; leading zeros pass, so "010" reads as
      // 10.
      if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255)
      {
        return false;
      }
    }
    return true;
  }

  public int getType()
  {
    return 64;
  }

  public String getTypeString()
  {
    return "IpAddress";
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
    {
      if (i > 0)
      {
        sb.append('.');
      }
      sb.append(value[i] & 0xFF);
    }
    return sb.toString();
  }

  public SnmpDataType copy()
  {
    return new SnmpIpAddress((byte[]) value.clone());
  }
}
