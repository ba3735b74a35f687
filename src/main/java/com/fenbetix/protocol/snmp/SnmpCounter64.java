package com.fenbetix.protocol.snmp;

import java.math.BigInteger;

/**
 * A Counter64 (BER tag 70): an unsigned 64-bit counter.
 */
public class SnmpCounter64 implements SnmpDataType
{
  /**
   * 2^64 - 1 = 18446744073709551615, the largest Counter64.
   */
  static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

  BigInteger value;

  /**
   * @param value the 64 bits of the counter; a negative long stands for a value above
   *              Long.MAX_VALUE
   */
  public SnmpCounter64(long value)
  {
    // Masking with MAX reads the long as unsigned: -1 becomes 18446744073709551615.
    this.value = BigInteger.valueOf(value).and(MAX);
  }

  /**
   * @throws IllegalArgumentException if the value is negative or wider than 64 bits
   */
  public SnmpCounter64(BigInteger value)
  {
    if (value.signum() < 0 || value.compareTo(MAX) > 0)
    {
      throw new IllegalArgumentException("Out of range: " + value);
    }
    this.value = value;
  }

  public SnmpCounter64(String value)
  {
    // Blanks around the number are ignored; non-digits throw NumberFormatException.
    this(new BigInteger(value.trim()));
  }

  public BigInteger getValue()
  {
    return value;
  }

  public int getType()
  {
    return 70;
  }

  public String getTypeString()
  {
    return "Counter64";
  }

  public String toString()
  {
    return value.toString();
  }

  public SnmpDataType copy()
  {
    // BigInteger is immutable, so the copy can share it.
    return new SnmpCounter64(value);
  }

  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encode(this);
  }
}
