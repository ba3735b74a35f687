/*
 * Checks MibValueFormatter.processValue on nodes of EXAMPLE-MIB, loaded through MibParserTest's
 * helpers. Each SNMP varbind is rendered by its node's syntax and display hint. Cleanup only
 * unloads modules, since no test here touches failedFiles or the real-syntax flag.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import com.fenbetix.protocol.snmp.SnmpInt;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import org.junit.After;
import org.junit.Test;

public class MibValueFormatterTest
{
    @After
    public void clean()
    {
        MibParser.unloadAllMibs();
    }

    /**
     * Formats with the node's own syntax; translate is the only switch that varies, and the last
     * flag is always true.
     */
    private static String format(MibTreeNode node, SnmpVarBind vb, boolean translate)
    {
        return MibValueFormatter.processValue(vb, node, node.getSyntax(), translate, true);
    }

    @Test
    public void formatsBySyntaxAndDisplayHint() throws Exception
    {
        MibParser parser = MibParser.loadMib(MibParserTest.EXAMPLE);
        MibTreeNode mac = MibParserTest.node(parser, "exampleMac");
        byte[] addr = {0x00, 0x11, 0x22, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC};
        // Each of the six bytes becomes two upper-case hex digits, joined by dashes.
        assertEquals("00-11-22-AA-BB-CC", format(mac, new SnmpVarBind(mac.getOID(), new SnmpOctetString(addr)), false));
        MibTreeNode mask = MibParserTest.node(parser, "exampleMask");
        // The integer 255 on exampleMask comes out as "Hex: FF".
        assertEquals("Hex: FF", format(mask, new SnmpVarBind(mask.getOID(), new SnmpInt(255)), false));
        MibTreeNode state = MibParserTest.node(parser, "exampleState");
        // With translate on, an enumerated value shows its label followed by the number in
        // parentheses.
        assertEquals("up (1)", format(state, new SnmpVarBind(state.getOID(), new SnmpInt(1)), true));
        MibTreeNode name = MibParserTest.node(parser, "exampleName");
        // A plain DisplayString value comes back as its text.
        assertEquals("abc", format(name, new SnmpVarBind(name.getOID(), new SnmpOctetString("abc")), false));
    }
}
