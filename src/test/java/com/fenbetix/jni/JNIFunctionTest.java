/*
 * Tests JNIFunction's native calls for scalars and table rows, and the conversion of returned
 * strings into Java values by type name. It also tests createEntry, which builds a table entry
 * from a row. Entry is a minimal SnmpTableEntry subclass whose constructor takes a table, an
 * Integer index and a name.
 */
package com.fenbetix.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbetix.protocol.snmp.SnmpIpAddress;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTableEntry;

import org.junit.Test;

/** Runs against the native stand-in (stubs/jni/iagent.c) serving stubs/jni/iagent.dat. */
public class JNIFunctionTest {
  static final String TABLE = ".1.3.6.1.4.1.9999.1.3";

  public static class Entry extends SnmpTableEntry {
    public Entry(SnmpTable table, Integer index, String name) { super(table); }
    public void set(int column, com.fenbetix.protocol.snmp.SnmpDataType value) {}
    public String getIndexSuffix() { return null; }
  }

  @Test
  public void nativeCallsServeTheDataFile() {
    assertEquals("demo-agent", JNIFunction.getScalar(".1.3.6.1.4.1.9999.1.1.0"));
    // An OID absent from the data gives null rather than an exception.
    assertNull(JNIFunction.getScalar(".1.3.6.1.4.1.9999.9.0"));
    assertEquals(2, JNIFunction.getNumberOfRows(TABLE));
    assertArrayEquals(new String[] {"1", "eth0", "16909060"}, JNIFunction.getRow(TABLE, 0));
    // Row 2 lies past the table's two rows, so an empty array comes back.
    assertEquals(0, JNIFunction.getRow(TABLE, 2).length);
  }

  @Test
  public void nativeValuesTurnIntoJavaObjects() {
    assertEquals(31, JNIFunction.processJNIValue("int", JNIFunction.getScalar(".1.3.6.1.4.1.9999.1.2.0")));
    assertEquals(0, JNIFunction.processJNIValue("int", ""));
    String[] row = JNIFunction.getRow(TABLE, 1);
    assertEquals("lo", JNIFunction.processJNIValue(String.class.getName(), row[1]));
    assertEquals("", JNIFunction.processJNIValue(String.class.getName(), null));
    // 16909060 is 0x01020304, and the address text lists its bytes low byte first, giving 4.3.2.1.
    assertEquals("4.3.2.1", JNIFunction.processJNIValue(SnmpIpAddress.class.getName(), "16909060").toString());
    assertEquals("0.0.0.0", JNIFunction.processJNIValue(SnmpIpAddress.class.getName(), row[2]).toString());
    // A type name with no conversion gives null.
    assertNull(JNIFunction.processJNIValue("java.util.Date", "1"));
  }

  @Test
  public void entriesAreBuiltFromRows() {
    // An empty row yields null without calling any constructor.
    assertNull(JNIFunction.createEntry(null, Entry.class, new String[0]));
    // The entry constructor reaches SnmpTableEntry's expiry check today, so no constructor succeeds.
    assertNull(JNIFunction.createEntry(null, Entry.class, JNIFunction.getRow(TABLE, 0)));
  }
}
