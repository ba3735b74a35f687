package com.fenbetix.protocol.snmp;

/**
 * Marker value with no fields, so every instance is equivalent; copy and toString carry no data.
 */
class NoSuchObject implements SnmpDataType
{
  /**
   * Constructor.
   */
  public NoSuchObject()
  {
  }

  /**
   * Converts the object to the string representation.
   *
   * @return The string representation.
   */
  public String toString()
  {
    return "(Snmp No Such Object) ";
  }

  /**
   * A new instance is as good as a copy because there is no state to duplicate.
   */
  public SnmpDataType copy()
  {
    return new NoSuchObject();
  }

  /**
   * Calling the corresponding encoding function.
   *
   * @param encoder The input encoder.
   * @return The size of the encoded data.
   */
  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encodeNoSuchObject(this);
  }

  /**
   * Returns the type string.
   * @return The type string;
   */
  public String getTypeString()
  {
    return "NoSuchObject";
  }

  /**
   * Returns the type as an integer.
   * @return The type as an integer;
   */
  public int getType()
  {
    // Kept distinct from the type numbers of NoSuchInstance (129) and EndOfMibView (130), because
    // callers branch on getType.
    return 128;
  }
}
