package com.fenbetix.protocol.snmp;

/**
 * Marker value with no fields, so every instance is equivalent; copy and toString carry no data.
 */
class NoSuchInstance implements SnmpDataType
{
  /**
   * Constructor.
   */
  public NoSuchInstance()
  {
  }

  /**
   * Converts the object to the string representation.
   *
   * @return The string representation.
   */
  public String toString()
  {
    return "No Such Instance";
  }

  /**
   * A new instance is as good as a copy because there is no state to duplicate.
   */
  public SnmpDataType copy()
  {
    return new NoSuchInstance();
  }

  /**
   * Calling the corresponding encoding function.
   *
   * @param encoder The input encoder.
   * @return The size of the encoded data.
   */
  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encodeNoSuchInstance(this);
  }

  /**
   * Returns the type string.
   * @return The type string;
   */
  public String getTypeString()
  {
    return "NoSuchInstance";
  }

  /**
   * Returns the type as an integer.
   * @return The type as an integer;
   */
  public int getType()
  {
    // Kept distinct from the type numbers of NoSuchObject (128) and EndOfMibView (130), because
    // callers branch on getType.
    return 129;
  }
}
