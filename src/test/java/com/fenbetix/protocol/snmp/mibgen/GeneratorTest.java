/*
 * Checks two steps of the MIB-to-Java generator. The first test parses a tiny inline MIB, walks
 * its tree and collects the Java class name chosen for each group. The second runs the tree source
 * generator against a temporary folder to find out where the output file is written. The parser is
 * used through static calls, so its state is reset in a finally block.
 */
package com.fenbetix.protocol.snmp.mibgen;

import static org.junit.Assert.*;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.MibParser;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

public class GeneratorTest
{
    /**
     * The module holds one group under enterprises and one scalar below it; the hyphen in my-group
     * makes the name check meaningful.
     */
    static final String MIB = "TINY-MIB DEFINITIONS ::= BEGIN\n"
        + "IMPORTS OBJECT-TYPE FROM SNMPv2-SMI;\n"
        + "my-group OBJECT IDENTIFIER ::= { enterprises 4242 }\n"
        + "myValue OBJECT-TYPE SYNTAX INTEGER MAX-ACCESS read-only STATUS current\n"
        + "    DESCRIPTION \"a value\" ::= { my-group 1 }\n"
        + "END\n";

    @Test
    public void groupClassNamesAreJavaNames() throws Exception
    {
        // The flag is static, so it is set before loading and cleared in finally to leave the
        // default for other tests.
        MibParser.setToGetRealSyntax(true);
        try
        {
            MibParser parser = MibParser.loadMib(new StringReader(MIB), "TINY-MIB");
            GroupNameCollector groups = new GroupNameCollector();
            CTreeNode.traverse(parser.getRoot(), groups);
            // the same name OIDTreeNode.copyMibTreeNode gives the node, plus "Group"
            assertEquals("[My_groupGroup]", groups.getGroups().values().toString());
        }
        finally
        {
            // Unloading here keeps the inline module from staying loaded for later tests.
            MibParser.unloadAllMibs();
            MibParser.setToGetRealSyntax(false);
        }
    }

    @Test
    public void treeClassLandsInThePackageFolder() throws Exception
    {
        File base = Files.createTempDirectory("gen").toFile();
        // without the package folder, close reports the file it cannot write
        assertThrows(RuntimeException.class,
            () -> new OidTreeSourceGenerator(null, "MyTree", "com.example", base.getPath(), "MyTree").close());
        // Once com/example exists, the same call succeeds, because the package dots map to folders
        // under the base path.
        new File(base, "com/example").mkdirs();
        new OidTreeSourceGenerator(null, "MyTree", "com.example", base.getPath(), "MyTree").close();
        String text = new String(Files.readAllBytes(new File(base, "com/example/MyTree.java").toPath()));
        assertTrue(text, text.startsWith("package com.example;"));
    }
}
