package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.*;

import java.io.File;

import com.fenbetix.util.MibParser;

import org.junit.After;
import org.junit.Test;

public class OIDTreeNodeTest
{
    /**
     * The parser's loaded MIBs are static, so each test unloads them afterwards.
     */
    @After
    public void clean()
    {
        MibParser.unloadAllMibs();
    }

    /** Job: build the agent tree from a parsed MIB; the first node copied is refused today. */
    @Test
    public void copyMibTreeIsRefused() throws Exception
    {
        MibParser parser = MibParser.loadMib(new File("src/test/resources/mibs/good/EXAMPLE-MIB.txt").getAbsolutePath());
        assertRefused(() -> OIDTreeNode.copyMibTreeNode(parser.getRoot()));
    }

    /** Jobs: find/find-next, table rows and group sets all start from tree nodes (and entries), refused today. */
    @Test
    public void treeTableAndGroupStartsAreRefused()
    {
        assertRefused(() -> new OIDTreeNode("1.3.6.1.2.1"));
        assertRefused(() -> new OIDTreeNode(new SnmpOID("1.3.6.1.2.1"), null));
        assertRefused(() -> new BasicOIDTreeNode("1.3.6.1.2.1.2.2.1.1.5"));
        // Even a bare subclass is refused, since the check runs in SnmpTableEntry's constructor.
        assertRefused(() -> new SnmpTableEntry(null) {
            public String getIndexSuffix() { return ".5"; }
            public void set(int i, SnmpDataType o) {}
        });
    }

    /** Instance OIDs join the column and the index suffix arc by arc, with or without its leading dot. */
    @Test
    public void instanceOidKeepsArcsApart()
    {
        SnmpOID col = new SnmpOID("1.3.6.1.2.1.2.2.1.2");
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.2.5"), SnmpTable.instanceOid(col, "5"));
        // A leading dot on the suffix is dropped, not turned into an empty arc.
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.2.5.7"), SnmpTable.instanceOid(col, ".5.7"));
        // string index helpers give suffixes without a leading dot
        assertEquals("2.97.98", SnmpTableEntry.getIndexString("ab", true));
        // The length-prefixed index of "ab" is 2.97.98 (two characters, then 97 and 98), and it
        // joins like any other suffix.
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.2.2.97.98"), SnmpTable.instanceOid(col, SnmpTableEntry.getIndexString("ab", true)));
        // Each hex octet becomes one decimal arc (00 to 0, ff to 255), with a leading dot.
        assertEquals(".0.255", SnmpTableEntry.physAddressToIndexSuffix("00:ff"));
    }

    /** MIB access text maps to the levels 0..4 the leaf checks compare against. */
    @Test
    public void parsesMibAccess()
    {
        assertEquals(0, OIDTreeNode.parseAccess("not-accessible"));
        assertEquals(1, OIDTreeNode.parseAccess("accessible-for-notify"));
        assertEquals(2, OIDTreeNode.parseAccess("read-only"));
        assertEquals(3, OIDTreeNode.parseAccess("read-write"));
        // write-only shares level 3 with read-write.
        assertEquals(3, OIDTreeNode.parseAccess("write-only"));
        assertEquals(4, OIDTreeNode.parseAccess("read-create"));
        // Null and unknown text give 0, the same as not-accessible.
        assertEquals(0, OIDTreeNode.parseAccess(null));
        assertEquals(0, OIDTreeNode.parseAccess("obsolete"));
    }
}
