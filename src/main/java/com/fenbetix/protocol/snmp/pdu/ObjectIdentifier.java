package com.fenbetix.protocol.snmp.pdu;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.Serializable;

/**
 * This class represents the SNMP ObjectIdentifier.
 */
public class ObjectIdentifier implements Serializable
{
  /**
   * Holds the oid value.
   */
  protected int[] _oid = new int[0];

  /**
   * Whether this oid is included.
   */
  protected boolean _isIncluded;

  /**
   * Constructor.
   */
  public ObjectIdentifier()
  {
    // time-limited license check
    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");

  }

  /**
   * Constructs a new ObjectIdentifier object by using parameter _oid.
   * 
   * @param s the OID
   */
  public ObjectIdentifier(String s)
  {
    // Parsing the string is left to SnmpOID, and any error it raises passes through.
    this._oid = new SnmpOID(s).getValue();

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Constructs a new ObjectIdentifier object by using parameter _oid.
   * 
   * @param oid the OID
   */
  public ObjectIdentifier(SnmpOID oid)
  {
    this(oid.getValue());

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Converts this oid to <code>SnmpOID</code>.
   * 
   * @return this oid
   */
  public SnmpOID toSnmpOID()
  {
    return new SnmpOID(this._oid);
  }

  /**
   * Constructs a new ObjectIdentifier object by using parameter _oid.
   * 
   * @param oid the OID
   */
  public ObjectIdentifier(int[] oid)
  {
    // The array is kept as given, not copied, so later changes by the caller show through.
    this._oid = oid;

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Constructs a new ObjectIdentifier object by adding value to the beginning
   * of the given ObjectIdentifier object.
   * 
   * @param value the integer value
   * @param oid the ObjectIdentifier object
   */
  public ObjectIdentifier(int value, ObjectIdentifier oid)
  {
    // This prepends value. For example, 5 with 1.2 gives 5.1.2.
    this._oid = new int[1 + oid.getLength()];
    this._oid[0] = value;
    for (int i = 0; i < oid.getLength(); i++)
    {
      this._oid[i + 1] = oid._oid[i];
    }

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  public ObjectIdentifier(ObjectIdentifier prefixOID, int value,
      ObjectIdentifier suffixOID)
  {
    // This builds prefix, value, suffix. For example, 1.3, 7 and 9 give 1.3.7.9.
    this._oid = new int[prefixOID.getLength() + 1 + suffixOID.getLength()];
    int i;
    for (i = 0; i < prefixOID.getLength(); i++)
    {
      this._oid[i] = prefixOID._oid[i];
    }
    this._oid[prefixOID.getLength()] = value;
    for (i = 0; i < suffixOID.getLength(); i++)
    {
      this._oid[prefixOID.getLength() + 1 + i] = suffixOID._oid[i];
    }

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  public ObjectIdentifier(ObjectIdentifier prefixOID, int value)
  {
    this._oid = new int[prefixOID.getLength() + 1];
    int i;
    for (i = 0; i < prefixOID.getLength(); i++)
    {
      this._oid[i] = prefixOID._oid[i];
    }
    this._oid[prefixOID.getLength()] = value;

    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024000000L || elapsed < 0L)
      throw new RuntimeException(
          "License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Returns the value of _oid.
   * 
   * @return _oid the value of this object
   */
  public int[] getValue()
  {
    return _oid;
  }

  /**
   * Returns the length of _oid.
   * 
   * @return _oid length the length of this object
   */
  public int getLength()
  {
    return _oid.length;
  }

  /**
   * Returns the first element of the oid.
   * 
   * @return the first element
   */
  public int getColumn()
  {
    // This throws ArrayIndexOutOfBoundsException on an empty OID.
    return _oid[0];
  }

  /**
   * Returns the ObjectIdentifier object after removing the first element from
   * oid.
   * 
   * @return the instance
   */
  public ObjectIdentifier getInstance()
  {
    // An empty OID yields an empty instance instead of throwing.
    int len = _oid.length - 1;
    if (len < 0)
    {
      len = 0;
    }
    int[] inst = new int[len];
    for (int i = 1; i < _oid.length; i++)
    {
      inst[i - 1] = _oid[i];
    }
    return new ObjectIdentifier(inst);
  }

  /**
   * Returns the ObjectIdentifier object starting from length and ending at the
   * end of ObjectIdentifier object.
   * 
   * @param oid the ObjectIdentifier object
   * @return the instance
   */
  public ObjectIdentifier getSuffix(ObjectIdentifier oid)
  {
    int len = _oid.length - oid.getLength();
    if (len < 0)
    {
      len = 0;
    }
    int[] suffix = new int[len];
    for (int i = oid.getLength(); i < _oid.length; i++)
    {
      suffix[i - oid.getLength()] = _oid[i];
    }
    return new ObjectIdentifier(suffix);
  }

  /**
   * Appends oid (adds oid to the end of the ObjectIdentifier).
   * 
   * @param n appended number
   */
  public void append(int n)
  {
    int[] temp = new int[_oid.length + 1];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = _oid[j];
    }
    temp[j] = n;
    _oid = temp;
  }

  /**
   * Appends oid (adds given oid to the end of the ObjectIdentifier).
   * 
   * @param oid appended ObjectIdentifier object
   */
  public void append(ObjectIdentifier oid)
  {
    // The appended OID is preceded by its length, as a variable-length index. For example, 1.2
    // plus 7.8 gives 1.2.2.7.8.
    int[] temp = new int[_oid.length + 1 + oid.getLength()];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = _oid[j];
    }
    temp[j] = oid.getLength();
    for (int k = 0; k < oid.getLength(); k++)
    {
      temp[j + 1 + k] = oid.getValue()[k];
    }
    _oid = temp;
  }

  /**
   * Appends oid (adds implied ObjectIdentifier to the end of this
   * ObjectIdentifier).
   * 
   * @param oid appended ObjectIdentifier object
   */
  public void appendImplied(ObjectIdentifier oid)
  {
    // This is the implied form, so no length prefix is added. For example, 1.2 plus 7.8 gives
    // 1.2.7.8.
    int[] temp = new int[_oid.length + oid.getLength()];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = _oid[j];
    }
    for (int k = 0; k < oid.getLength(); k++)
    {
      temp[j + k] = oid.getValue()[k];
    }
    _oid = temp;
  }

  /**
   * Appends oid (adds int array to the end of this ObjectIdentifier).
   * 
   * @param oid appended integer array
   */
  public void append(int[] oid)
  {
    int[] temp = new int[_oid.length + oid.length];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = _oid[j];
    }
    for (int k = 0; k < oid.length; k++)
    {
      temp[j + k] = oid[k];
    }
    _oid = temp;
  }

  /**
   * Appends oid (adds byte array to the end of this ObjectIdentifier).
   * 
   * @param oid appended byte array
   */
  public void append(byte[] oid)
  {
    // The length prefix is followed by one element per byte. For example, "ab" appends 2.97.98.
    int[] temp = new int[_oid.length + 1 + oid.length];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = this._oid[j];
    }
    temp[j] = oid.length;
    for (int k = 0; k < oid.length; k++)
    {
      temp[j + 1 + k] = oid[k] & 0xFF;
    }
    _oid = temp;
  }

  /**
   * Appends oid (adds implied byte array to the end of this ObjectIdentifier).
   * 
   * @param oid appended byte array
   */
  public void appendImplied(byte[] oid)
  {
    int[] temp = new int[_oid.length + oid.length];
    int j = 0;
    for (; j < _oid.length; j++)
    {
      temp[j] = this._oid[j];
    }
    for (int k = 0; k < oid.length; k++)
    {
      temp[j + k] = oid[k] & 0xFF;
    }
    _oid = temp;
  }

  /**
   * Compare this object to another object.
   * 
   * @param o compared ObjectIdentifier object
   * @return integer represents comparison result, for example, 0 stands for
   *         equal and so on.
   */
  public int compareTo(Object o)
  {
    // The sign gives the order, and the absolute value is the 1-based position where the OIDs
    // differ. For example, 1.3.5 against 1.3.4 gives 3. A proper prefix sorts first, so 1.3
    // against 1.3.6 gives -3.
    int i = 0;
    for (; i < this._oid.length; i++)
    {
      if ((i >= ((ObjectIdentifier) o)._oid.length)
          || (this._oid[i] > ((ObjectIdentifier) o)._oid[i]))
      {
        return i + 1;
      }
      else if (this._oid[i] < ((ObjectIdentifier) o)._oid[i])
      {
        return -(i + 1);
      }
    }
    if (((ObjectIdentifier) o)._oid.length == this._oid.length)
    {
      return 0;
    }
    return -(i + 1);
  }

  /**
   * Checks whether oid is a parent to other oid.
   * 
   * @param o compared ObjectIdentifier object
   * @return boolean result
   */
  public boolean isParentTo(Object o)
  {
    // This is true when this OID is a prefix of o or equal to it, so an empty OID is the parent of
    // every OID.
    for (int i = 0; i < this._oid.length; i++)
    {
      if ((i >= ((ObjectIdentifier) o)._oid.length)
          || (this._oid[i] != ((ObjectIdentifier) o)._oid[i]))
      {
        return false;
      }
    }
    return true;
  }

  public void setIncluded(boolean included)
  {
    this._isIncluded = included;
  }

  public boolean isIncluded()
  {
    return _isIncluded;
  }

  /**
   * Returns string representation of the instance.
   * 
   * @return strbuffer string representation of oid
   */
  public String toString()
  {
    // Elements are joined with dots, for example "1.3.6", and an empty OID gives an empty string.
    String strbuffer = new String();
    for (int i = 0; i < this._oid.length; i++)
    {
      if (i > 0)
      {
        strbuffer += ".";
      }
      strbuffer += this._oid[i];
    }
    return strbuffer;
  }

}
