/*
 * Checks how MibParser reads MIB modules, both from the files under src/test/resources/mibs and
 * from small modules given as text. It covers OID resolution, node kinds, imports, traps, error
 * codes and the syntax text a node keeps. MibParser holds static state: loaded modules,
 * knownNodes, failedFiles and the real-syntax flag, so clean resets all of it around every test.
 * Tests find nodes by name through node and oid, which search only under the returned parser's
 * root. MibValueFormatterTest reuses EXAMPLE and node.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MibParserTest
{
    /**
     * Absolute, because the expected keys for isMibFileLoaded and failedFiles are built as folder
     * plus separator plus file name, and must match the names the parser records when main walks
     * these folders.
     */
    static final String GOOD = new File("src/test/resources/mibs/good").getAbsolutePath();
    static final String BAD = new File("src/test/resources/mibs/bad").getAbsolutePath();
    static final String EXAMPLE = GOOD + File.separator + "EXAMPLE-MIB.txt";

    /**
     * Runs on both sides of each test, so no test sees another's loaded modules or failed files.
     * It also clears the real-syntax flag that two tests turn on.
     */
    @Before
    @After
    public void clean()
    {
        MibParser.unloadAllMibs();
        MibParser.failedFiles.clear();
        MibParser.setToGetRealSyntax(false);
    }

    /**
     * Returns whatever the root's name search yields, cast to MibTreeNode. It is package-visible
     * so MibValueFormatterTest can share it.
     */
    static MibTreeNode node(MibParser parser, String name)
    {
        return (MibTreeNode) parser.getRoot().search(name);
    }

    /**
     * Gives the dotted form with a leading dot, for example ".1.3.6.1.2.1.99".
     */
    static String oid(MibParser parser, String name)
    {
        return node(parser, name).getOID().toString();
    }

    /**
     * Loads a module from a string through a StringReader, so inline test modules need no file on
     * disk.
     */
    private static MibParser parse(String name, String text) throws Exception
    {
        return MibParser.loadMib(new StringReader(text), name);
    }

    @Test
    public void mainParsesFolders()
    {
        // Given a folder, main loads the files in it; both good modules must end up loaded.
        MibParser.main(new String[]{GOOD});
        assertTrue(MibParser.isMibFileLoaded(EXAMPLE));
        assertTrue(MibParser.isMibFileLoaded(GOOD + File.separator + "EXAMPLE-TC-MIB.txt"));
        // a failing file is logged and recorded, the rest of the folder still runs
        MibParser.main(new String[]{BAD});
        assertTrue(MibParser.failedFiles.contains(BAD + File.separator + "BAD-SYNTAX-MIB.txt"));
        // The module with the unresolved import is only checked as not loaded, not as listed in
        // failedFiles.
        assertFalse(MibParser.isMibFileLoaded(BAD + File.separator + "BAD-IMPORT-MIB.txt"));
    }

    @Test
    public void resolvesOids() throws Exception
    {
        MibParser parser = MibParser.loadMib(EXAMPLE);
        assertEquals(".1.3.6.1.4.1.99999.1.1.1.1", oid(parser, "exampleName"));
        assertEquals(".1.3.6.1.4.1.99999.1.1.1.4.1.3", oid(parser, "exampleLimit"));
        // numeric OID under mgmt, and the name(number) form
        assertEquals(".1.3.6.1.2.1.99", oid(parser, "exampleMgmt"));
        assertEquals(".1.3.6.1.4.1.99999.2", oid(parser, "exampleNamed"));
        // The last arc, 4294967295, is the largest unsigned 32-bit value and must be kept without
        // overflowing.
        assertEquals(".1.3.6.1.4.1.99999.1.1.4294967295", oid(parser, "exampleBig"));
        // knownNodes is a static map keyed by node name; ccitt is the top-level arc 0.
        assertEquals(".0", ((MibTreeNode) MibParser.knownNodes.get("ccitt")).getOID().toString());
        assertEquals("iso.org.dod.internet.private.enterprises.exampleTc.exampleRoot.exampleMib.exampleObjects.exampleName",
            node(parser, "exampleName").getFullName());
        // one node per OID: the unlabelled arcs of exampleMgmt and exampleNamed reach mib-2 and exampleTc
        java.util.HashMap<String, Object> byOid = new java.util.HashMap<>();
        // HashMap.put returns the value it replaces, so a second node with an OID already seen
        // makes assertNull fail and names that node.
        CTreeNode.traverse(parser.getRoot().getFirstChild(),
            n -> assertNull(n.getName() + " shares its OID", byOid.put(((MibTreeNode) n).getOID().toString(), n.getName())));
    }

    @Test
    public void classifiesTableNodes() throws Exception
    {
        MibParser parser = MibParser.loadMib(EXAMPLE);
        MibTreeNode table = node(parser, "exampleTable");
        assertTrue(table.isTableNode());
        assertFalse(table.isScalarNode());
        assertTrue(node(parser, "exampleEntry").isEntryNode());
        assertFalse(node(parser, "exampleEntry").isTableColumnNode());
        // getIndice returns the names from the entry's INDEX clause.
        assertArrayEquals(new String[]{"exampleIndex"}, node(parser, "exampleEntry").getIndice());
        assertTrue(node(parser, "exampleIndex").isIndexNode());
        assertTrue(node(parser, "exampleMac").isTableColumnNode());
        assertFalse(node(parser, "exampleMac").isIndexNode());
        assertFalse(node(parser, "exampleMac").isScalarNode());
        assertTrue(node(parser, "exampleName").isScalarNode());
        assertTrue(node(parser, "exampleObjects").isGroupNode());
        assertFalse(node(parser, "exampleEntry").isGroupNode());
        // The table reports the OID of its row-status column, here exampleRowStatus.
        assertEquals(node(parser, "exampleRowStatus").getOID(), table.getRowStatusOID());
    }

    @Test
    public void resolvesImportsAndTraps() throws Exception
    {
        MibParser parser = MibParser.loadMib(EXAMPLE);
        // exampleRoot comes from EXAMPLE-TC-MIB in the same folder
        assertEquals(".1.3.6.1.4.1.99999.1", oid(parser, "exampleRoot"));
        // Display hints live in a static registry keyed by type name; the ExampleMac hint comes
        // from the imported EXAMPLE-TC-MIB.
        assertEquals("1x:", MibRegistry.getDisplayHints().get("ExampleMac"));
        assertEquals(2, parser.getTraps().size());
        TrapNode v2 = (TrapNode) parser.getTraps().get(0);
        assertSame(node(parser, "exampleStateChange"), v2.treeNode);
        assertTrue(v2.treeNode.isSnmpV2TrapNode());
        // The notification's objects come back with the ".0" instance suffix, so exampleName
        // becomes ...1.1.1.1.0.
        assertArrayEquals(new String[]{".1.3.6.1.4.1.99999.1.1.1.1.0", ".1.3.6.1.4.1.99999.1.1.1.2.0"}, v2.getVariableOIDs());
        TrapNode v1 = (TrapNode) parser.getTraps().get(1);
        assertEquals("exampleColdStart", v1.getName());
        assertEquals(1, v1.getTrapNumber());
        // The enterprise OID is that of exampleMib, .99999.1.1. Unlike the v2 notification, the v1
        // trap's variable OIDs carry no ".0".
        assertEquals(".1.3.6.1.4.1.99999.1.1", v1.enterpriseOID);
        assertArrayEquals(new String[]{".1.3.6.1.4.1.99999.1.1.1.1"}, v1.getVariableOIDs());
    }

    @Test
    public void reportsErrorCodeAndLine() throws Exception
    {
        try
        {
            // Each load must throw MibParseException; fail() runs only when none is thrown. The
            // test pins the code and the source line.
            MibParser.loadMib(BAD + File.separator + "BAD-SYNTAX-MIB.txt");
            fail();
        }
        catch(MibParseException e)
        {
            assertEquals(2, e.getErrorCode());
            assertEquals(6, e.getLine());
        }
        try
        {
            MibParser.loadMib(BAD + File.separator + "BAD-IMPORT-MIB.txt");
            fail();
        }
        catch(MibParseException e)
        {
            // An unresolved import gives code 1, names the missing module and mentions the missing
            // symbol in the message.
            assertEquals(1, e.getErrorCode());
            assertEquals("MISSING-MIB", e.getImportMibModuleName());
            assertTrue(e.getMessage().contains("missingRoot"));
        }
    }

    @Test
    public void delimitedTextKeepsNumbers() throws Exception
    {
        MibParser parser = MibParser.loadMib(EXAMPLE);
        // The syntax text keeps large numbers and nested parentheses as written.
        assertEquals("Unsigned32 (0..4294967295)", node(parser, "exampleLimit").getSyntax().toString());
        assertEquals("DisplayString (SIZE (0..255))", node(parser, "exampleName").getSyntax().toString());
        // The description keeps its quotes, and the period inside "2.0" does not end it.
        assertEquals("\"The name, version 2.0 adds it.\"", node(parser, "exampleName").getDescription());
        // The syntax also maps enumeration values to labels: "1" to "up".
        assertEquals("up", node(parser, "exampleState").getSyntax().get("1"));
        assertEquals("ExampleStatus", node(parser, "exampleState").getSyntax().getDerivedType());
    }

    @Test
    public void resolvesRealSyntaxTypes() throws Exception
    {
        // Set before loadMib so the load resolves real syntax types; clean turns it off again.
        // Tables get -1, and exampleMac, a textual convention with a hint, gets the same code as
        // exampleName.
        MibParser.setToGetRealSyntax(true);
        MibParser parser = MibParser.loadMib(EXAMPLE);
        assertEquals(1, node(parser, "exampleName").getRealSyntaxType());
        assertEquals(2, node(parser, "exampleState").getRealSyntaxType());
        assertEquals(1, node(parser, "exampleMac").getRealSyntaxType());
        assertEquals(3, node(parser, "exampleLimit").getRealSyntaxType());
        assertEquals(-1, node(parser, "exampleTable").getRealSyntaxType());
    }

    @Test
    public void unknownTypeIsError1WhenStrict() throws Exception
    {
        MibParser.setToGetRealSyntax(true);
        try
        {
            // With real-syntax resolution on, an undefined SYNTAX type fails with code 1, the same
            // code an unresolved import gives.
            parse("T-UNKNOWN", "T-UNKNOWN DEFINITIONS ::= BEGIN\n"
                + "tObj OBJECT-TYPE SYNTAX NoSuchType MAX-ACCESS read-only STATUS current ::= { enterprises 71 }\nEND\n");
            fail();
        }
        catch(MibParseException e)
        {
            assertEquals(1, e.getErrorCode());
        }
    }

    @Test
    public void resolvesForwardReferences() throws Exception
    {
        // Each object is declared before its parent, so OIDs must be resolved after the whole
        // module is read: fwdChild is 77 then 1, and fwdGrandChild adds 2.
        MibParser parser = parse("T-FORWARD", "T-FORWARD DEFINITIONS ::= BEGIN\n"
            + "fwdGrandChild OBJECT IDENTIFIER ::= { fwdChild 2 }\n"
            + "fwdChild OBJECT IDENTIFIER ::= { fwdParent 1 }\n"
            + "fwdParent OBJECT IDENTIFIER ::= { enterprises 77 }\nEND\n");
        assertEquals(".1.3.6.1.4.1.77.1", oid(parser, "fwdChild"));
        assertEquals(".1.3.6.1.4.1.77.1.2", oid(parser, "fwdGrandChild"));
    }

    @Test
    public void keepsTokenAfterLoneOctet() throws Exception
    {
        // An OCTET not followed by STRING must not swallow the next token, or octetNode would be
        // lost.
        MibParser parser = parse("T-OCTET", "T-OCTET DEFINITIONS ::= BEGIN\nOCTET\n"
            + "octetNode OBJECT IDENTIFIER ::= { enterprises 5 }\nEND\n");
        assertEquals(".1.3.6.1.4.1.5", oid(parser, "octetNode"));
    }

    @Test
    public void smiModulesKeepBuiltInTypeCodes() throws Exception
    {
        // In a module named SNMPv2-SMI, built-in type names keep fixed codes. NetworkAddress, a
        // CHOICE over IpAddress, gets the same code as IpAddress.
        MibParser parser = parse("SNMPv2-SMI", "SNMPv2-SMI DEFINITIONS ::= BEGIN\n"
            + "IpAddress ::= [APPLICATION 0] IMPLICIT OCTET STRING (SIZE (4))\n"
            + "Counter32 ::= [APPLICATION 1] IMPLICIT INTEGER (0..4294967295)\n"
            + "NetworkAddress ::= CHOICE { internet IpAddress }\n"
            + "Integer32 ::= INTEGER (-2147483648..2147483647)\nEND\n");
        assertEquals(8, parser.getSyntaxType("IpAddress"));
        assertEquals(5, parser.getSyntaxType("Counter32"));
        assertEquals(8, parser.getSyntaxType("NetworkAddress"));
        assertEquals(2, parser.getSyntaxType("Integer32"));
    }

    @Test
    public void reusesLoadedImportModule() throws Exception
    {
        String tc = GOOD + File.separator + "EXAMPLE-TC-MIB.txt";
        // Loading the TC module first puts it in the cache, so EXAMPLE's import resolves through
        // that same parser instance.
        MibParser first = MibParser.loadMib(tc);
        MibParser parser = MibParser.loadMib(EXAMPLE);
        assertEquals(".1.3.6.1.4.1.99999.1", oid(parser, "exampleRoot"));
        assertSame(first, MibParser.getMibParser(tc));
        // a relative path finds the same cached parser
        assertSame(first, MibParser.loadMib("src/test/resources/mibs/good/EXAMPLE-TC-MIB.txt"));
    }
}
