package com.fenbetix.protocol.snmp;

/**
 * Marker value with no fields, so every instance is equivalent; copy and toString carry no data.
 */
class EndOfMibView implements SnmpDataType
{
  /**
   * Constructor.
   */
  public EndOfMibView()
  {
  }

  /**
   * Converts the object to the string representation.
   *
   * @return The string representation.
   */
  public String toString()
  {
    return "(Snmp End Of Mib View) ";
  }

  /**
   * A new instance is as good as a copy because there is no state to duplicate.
   */
  public SnmpDataType copy()
  {
    return new EndOfMibView();
  }

  /**
   * Calling the corresponding encoding function.
   *
   * @param encoder The input encoder.
   * @return The size of the encoded data.
   */
  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encodeEndOfMibView(this);
  }

  /**
   * Returns the type string.
   * @return The type string;
   */
  public String getTypeString()
  {
    return "EndOfMibView";
  }

  /**
   * Returns the type as an integer.
   * @return The type as an integer;
   */
  public int getType()
  {
    // Kept distinct from the type numbers of NoSuchObject (128) and NoSuchInstance (129), because
    // callers branch on getType.
    return 130;
  }
}
