/*
 * Exercises the static MIB translation helpers: loading the built-in MIB-2 or a file, name-to-OID
 * lookups with instance suffixes, OID-to-name in short or full form, and enumeration values to
 * labels. Loaded MIBs are shared static state, so each test ends by unloading all of them. The
 * combined translate call is expected to fail with the expiry message.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.*;

import java.io.File;

import com.fenbetix.util.MibParser;

import org.junit.After;
import org.junit.Test;

public class MibUtilTest
{
    @After
    public void clean()
    {
        MibUtil.unloadAllMibs();
    }

    @Test
    public void translatesMib2NamesOidsAndValues()
    {
        MibUtil.loadMib2();
        assertTrue(MibUtil.isMibFileLoaded());
        assertEquals(new SnmpOID("1.3.6.1.2.1.1.1.0"), MibUtil.lookupOID("sysDescr.0"));
        assertEquals(new SnmpOID("1.3.6.1.2.1.1.1.0"), MibUtil.lookupOID("system.sysDescr"));
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.8.3"), MibUtil.lookupOID("ifOperStatus.3"));
        assertEquals("sysDescr.0", MibUtil.translateOID("1.3.6.1.2.1.1.1.0", false));
        assertEquals("iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0", MibUtil.translateOID(".1.3.6.1.2.1.1.1.0", true));
        assertEquals("ifOperStatus.3", MibUtil.translateOID("1.3.6.1.2.1.2.2.1.8.3", false));
        assertEquals("up", MibUtil.translateValue("1.3.6.1.2.1.2.2.1.8", "1"));
        // 7 has no label for that column, so the number comes back as given.
        assertEquals("7", MibUtil.translateValue("1.3.6.1.2.1.2.2.1.8", "7"));
        assertNull(MibUtil.lookupOID("noSuchObject.0"));
    }

    @Test
    public void loadsAndUnloadsMibFiles() throws Exception
    {
        String file = new File("src/test/resources/mibs/good/EXAMPLE-MIB.txt").getPath();
        MibUtil.loadMib(file);
        assertEquals(new SnmpOID("1.3.6.1.4.1.99999.1.1.1.2.0"), MibUtil.lookupOID("exampleState.0"));
        assertEquals("testing", MibUtil.translateValue(MibUtil.lookupOID("exampleState"), "3"));
        MibUtil.unloadMib(file);
        assertNull(MibUtil.lookupOID("exampleState"));
        // The file was loaded by a relative path, yet the parser's record is checked by absolute
        // path, so unloading must clear it under that form as well.
        assertFalse(MibParser.isMibFileLoaded(new File(file).getAbsolutePath()));
    }

    @Test
    public void translateIsRefusedByTheLicenceCheck()
    {
        MibUtil.loadMib2();
        try
        {
            MibUtil.translate("1.3.6.1.2.1.2.2.1.8", "1", false);
            fail();
        }
        catch(RuntimeException e)
        {
            assertTrue(e.getMessage().startsWith("License expired"));
        }
    }
}
