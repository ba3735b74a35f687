/*
 * Checks SnmpOID parsing from dotted text, its ordering and hashing, and its prefix, suffix and
 * append operations. Arcs are unsigned 32-bit values, so the top value 4294967295 must parse,
 * print and sort as positive.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class SnmpOIDTest
{
  @Test
  public void parsesDottedNotationWithOrWithoutLeadingDot()
  {
    SnmpOID oid = new SnmpOID("1.3.6.1.4.1.4294967295");
    assertEquals(new SnmpOID(".1.3.6.1.4.1.4294967295"), oid);
    assertEquals(".1.3.6.1.4.1.4294967295", oid.toString());
    assertEquals(7, oid.getLength());
    assertEquals(4294967295L, oid.get(6));
    assertEquals("", new SnmpOID("").toString());
    // Empty arcs, a trailing dot, letters, signs and 4294967296 (2^32, one past the top) must each
    // be rejected with NumberFormatException.
    String[] invalid = {"1..3", "1.3.", "1.a", "1.+3", "1.-3", "1.4294967296"};
    for (int i = 0; i < invalid.length; i++)
    {
      try
      {
        new SnmpOID(invalid[i]);
        fail(invalid[i]);
      }
      catch (NumberFormatException expected)
      {
      }
    }
  }

  @Test
  public void ordersLexicographicallyWithUnsignedSubIdentifiers()
  {
    SnmpOID[] sorted = {new SnmpOID(".1.3.10"), new SnmpOID(".1.3.4294967295"), new SnmpOID(".1.3"),
        new SnmpOID(".1.3.9.1"), new SnmpOID(".1.3.0"), new SnmpOID(".1.3.9")};
    Arrays.sort(sorted);
    // A prefix sorts before its extensions and arcs compare as numbers (9 before 10). 4294967295
    // sorts last, so no arc is compared as a signed int.
    assertEquals("[.1.3, .1.3.0, .1.3.9, .1.3.9.1, .1.3.10, .1.3.4294967295]", Arrays.toString(sorted));
    assertEquals(0, new SnmpOID("1.3.6").compareTo(new SnmpOID(".1.3.6")));

    Hashtable table = new Hashtable();
    table.put(new SnmpOID(".1.3.6.1"), "internet");
    // An OID built from text and one built from an int array must hash and compare equal to work
    // as table keys.
    assertEquals("internet", table.get(new SnmpOID(new int[] {1, 3, 6, 1})));
  }

  @Test
  public void prefixSuffixAndInstanceOperations()
  {
    SnmpOID column = new SnmpOID(".1.3.6.1.2.1.2.2.1.1");
    SnmpOID instance = new SnmpOID(column, new SnmpOID(".5"));
    assertEquals(".1.3.6.1.2.1.2.2.1.1.5", instance.toString());
    // Instance OIDs are built by string concatenation, so suffixes print with their leading dot.
    assertEquals(instance, new SnmpOID(column.toString() + instance.suboid(column.getLength(), instance.getLength())));
    assertTrue(instance.startsWith(column));
    assertFalse(column.startsWith(instance));
    assertFalse(new SnmpOID(".1.3.6.2").startsWith(new SnmpOID(".1.3.6.1")));

    SnmpOID scalar = new SnmpOID(".1.3.6.1.2.1.1.3");
    assertFalse(scalar.endsWith(".0"));
    // append changes the OID in place and returns it, so the later endsWith sees the .0 and the
    // next append builds on it.
    assertSame(scalar, scalar.append(".0"));
    assertTrue(scalar.endsWith(".0"));
    assertEquals(".1.3.6.1.2.1.1.3.0.4.5", scalar.append(new long[] {4, 5}).toString());
  }
}
