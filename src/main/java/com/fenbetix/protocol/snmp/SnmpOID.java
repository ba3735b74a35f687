package com.fenbetix.protocol.snmp;

/**
 * An OBJECT IDENTIFIER (BER tag 6): a mutable list of sub-identifiers, each an unsigned 32-bit
 * number. The text form is the dotted notation with a leading dot, e.g. ".1.3.6.1.2.1.1.3.0";
 * the leading dot is optional on input. OIDs order lexicographically, sub-identifiers compared
 * as unsigned numbers, so ".1.3" sorts before ".1.3.0" and ".1.3.10" after ".1.3.9".
 */
public class SnmpOID implements SnmpDataType, Comparable
{
  /** Flag holders read by the agent config, the trap sender and the message encoder. */
  public static boolean licensed;
  public static boolean controlFlag;
  public static boolean flowFlag;

  /** Sub-identifiers; values above 0x7FFFFFFF are kept in their two's complement form. */
  int[] value;

  public SnmpOID()
  {
    // An empty OID prints as the empty string and sorts before every other OID.
    value = new int[0];
  }

  /**
   * @param oid dotted notation such as "1.3.6.1" or ".1.3.6.1"; an empty string gives an empty OID
   * @throws NumberFormatException when a part is not a number in 0..4294967295
   */
  public SnmpOID(String oid)
  {
    value = parse(oid);
  }

  public SnmpOID(int[] value)
  {
    // Cloned, so later writes to the caller's array do not reach this OID.
    this.value = (int[]) value.clone();
  }

  public SnmpOID(SnmpOID oid)
  {
    this(oid.value);
  }

  /**
   * The concatenation of prefix and suffix.
   */
  public SnmpOID(SnmpOID prefix, SnmpOID suffix)
  {
    value = new int[prefix.value.length + suffix.value.length];
    System.arraycopy(prefix.value, 0, value, 0, prefix.value.length);
    System.arraycopy(suffix.value, 0, value, prefix.value.length, suffix.value.length);
  }

  static int[] parse(String oid)
  {
    String s = oid.trim();
    if (s.startsWith("."))
    {
      // Only one leading dot is dropped, so "..1" fails on its empty first part.
      s = s.substring(1);
    }
    if (s.length() == 0)
    {
      return new int[0];
    }
    // The -1 limit keeps trailing empty parts, so "1.3." is rejected instead of being read as
    // "1.3".
    String[] parts = s.split("\\.", -1);
    int[] result = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      String part = parts[i].trim();
      // Long.parseLong would take a sign; sub-identifiers are plain digits.
      if (part.length() == 0 || !Character.isDigit(part.charAt(0)))
      {
        throw new NumberFormatException("Invalid OID: " + oid);
      }
      // A part too long even for a long also ends in NumberFormatException, thrown by parseLong
      // itself.
      long arc = Long.parseLong(part);
      if (arc > 0xFFFFFFFFL)
      {
        throw new NumberFormatException("Sub-identifier too big in OID: " + oid);
      }
      // Values above 0x7FFFFFFF wrap negative, e.g. 4294967295 is stored as -1; get() and
      // toString() turn it back.
      result[i] = (int) arc;
    }
    return result;
  }

  public int[] getValue()
  {
    // Returns the live array, so writes to it change this OID.
    return value;
  }

  public int getLength()
  {
    return value.length;
  }

  /**
   * @return the sub-identifier at index i as an unsigned number
   */
  public long get(int i)
  {
    return value[i] & 0xFFFFFFFFL;
  }

  /**
   * @return a new OID holding the sub-identifiers from index from (inclusive) to to (exclusive)
   */
  public SnmpOID suboid(int from, int to)
  {
    // A to below from throws NegativeArraySizeException; indices outside the OID make arraycopy
    // throw.
    int[] sub = new int[to - from];
    System.arraycopy(value, from, sub, 0, sub.length);
    SnmpOID oid = new SnmpOID();
    oid.value = sub;
    return oid;
  }

  public SnmpOID append(long[] arcs)
  {
    int[] ints = new int[arcs.length];
    for (int i = 0; i < arcs.length; i++)
    {
      // Only the low 32 bits are kept, so 4294967296 becomes 0.
      ints[i] = (int) arcs[i];
    }
    return append(ints);
  }

  public SnmpOID append(int[] arcs)
  {
    // Changes this OID in place and returns it, unlike the two-OID constructor, which builds a new
    // one.
    int[] joined = new int[value.length + arcs.length];
    System.arraycopy(value, 0, joined, 0, value.length);
    System.arraycopy(arcs, 0, joined, value.length, arcs.length);
    value = joined;
    return this;
  }

  /**
   * @param arcs dotted sub-identifiers, with or without a leading dot
   */
  public SnmpOID append(String arcs)
  {
    return append(parse(arcs));
  }

  public boolean startsWith(SnmpOID prefix)
  {
    if (prefix.value.length > value.length)
    {
      return false;
    }
    for (int i = 0; i < prefix.value.length; i++)
    {
      // Plain int comparison is enough for equality; the unsigned view only matters for order.
      if (value[i] != prefix.value[i])
      {
        return false;
      }
    }
    return true;
  }

  /**
   * @param suffix dotted sub-identifiers such as ".0"
   */
  public boolean endsWith(String suffix)
  {
    int[] tail = parse(suffix);
    if (tail.length > value.length)
    {
      return false;
    }
    for (int i = 0; i < tail.length; i++)
    {
      if (value[value.length - tail.length + i] != tail[i])
      {
        return false;
      }
    }
    return true;
  }

  public int compareTo(Object o)
  {
    int[] other = ((SnmpOID) o).value;
    int n = Math.min(value.length, other.length);
    for (int i = 0; i < n; i++)
    {
      if (value[i] != other[i])
      {
        // Compared as unsigned, so 4294967295, stored as -1, still sorts above 1.
        return (value[i] & 0xFFFFFFFFL) < (other[i] & 0xFFFFFFFFL) ? -1 : 1;
      }
    }
    // On a common prefix the shorter OID sorts first, e.g. .1.3 before .1.3.0; 0 only for equal
    // arrays, as equals requires.
    return value.length - other.length;
  }

  public boolean equals(Object o)
  {
    return o instanceof SnmpOID && java.util.Arrays.equals(value, ((SnmpOID) o).value);
  }

  public int hashCode()
  {
    return java.util.Arrays.hashCode(value);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
    {
      sb.append('.').append(value[i] & 0xFFFFFFFFL);
    }
    return sb.toString();
  }

  public int getType()
  {
    // 6 is the universal BER tag of OBJECT IDENTIFIER.
    return 6;
  }

  public String getTypeString()
  {
    return "ObjectID";
  }

  public SnmpDataType copy()
  {
    return new SnmpOID(this);
  }

  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encode(this);
  }
}
