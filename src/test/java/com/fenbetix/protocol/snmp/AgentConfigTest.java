package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.XmlContentHandler;
import com.fenbetix.util.XmlParser;
import com.fenbetix.util.config.ConfigFileStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AgentConfigTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * newFile has already created an empty file, so the copy needs REPLACE_EXISTING. Loads and
     * saves then touch only the temporary copy, never config/snmpAgent.xml.
     */
    private String copySample() throws Exception
    {
        File f = tmp.newFile("snmpAgent.xml");
        Files.copy(new File("config/snmpAgent.xml").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f.getAbsolutePath();
    }

    /**
     * Job: load, reload and save the sample, then the community, VACM and view checks, all of
     * which start at new SnmpAgentConfig(file): refused today. So is a view of its own.
     */
    @Test
    public void agentConfigIsRefusedByLicenceCheck() throws Exception
    {
        String path = copySample();
        // The refusal comes from the constructor, so reloadConfig is never reached. The
        // IOException is wrapped because the lambda cannot throw checked exceptions.
        assertRefused(() -> {
            try
            {
                new SnmpAgentConfig(path).reloadConfig();
            } catch (java.io.IOException e)
            {
                throw new RuntimeException(e);
            }
        });
        assertRefused(() -> new MibView("allView"));
        assertRefused(() -> new VacmUserEntry());
    }

    /**
     * The document layer under the config (XmlElement) is refused too, so the shipped sample is
     * checked with the plain parser: every section the loader reads is there, with the attributes
     * it requires, and every name a group or user refers to is defined.
     */
    @Test
    public void sampleConfigHasEverySection() throws Exception
    {
        String path = copySample();
        assertRefused(() -> {
            try
            {
                ConfigFileStore.readFile((Object) path);
            } catch (java.io.IOException e)
            {
                throw new RuntimeException(e);
            }
        });
        // Attribute maps grouped by element name in document order, so get(0) is the first element
        // with that name.
        Map<String, List<Map>> doc = new HashMap<>();
        XmlParser.parse(new XmlContentHandler() {
            // Only start tags matter here: each element's attributes are appended under its name.
            public void startElement(String p, Map a) { doc.computeIfAbsent(p, k -> new ArrayList<>()).add(a); }
            public void endElement(String p) {}
            public void startDocument() {}
            public void endDocument() {}
            public void text(String s) {}
            public void cdata(String s) {}
            public void comment(String s) {}
        }, path);
        assertEquals("16161", doc.get("properties").get(0).get("port"));
        for (String s : new String[] {"trapSink", "snmpV3TrapSink", "proxy", "communityView"})
            assertTrue(s, doc.containsKey(s));
        Set<String> views = new HashSet<>(), groups = new HashSet<>();
        for (Map v : doc.get("view"))
        {
            assertNotNull(v.get("type"));
            assertNotNull(v.get("mask"));
            // Constructed only to check that subTree parses as an OID.
            new SnmpOID((String) v.get("subTree"));
            views.add((String) v.get("name"));
        }
        for (Map g : doc.get("group"))
        {
            // All three views a group names must appear among the view names collected above.
            for (String a : new String[] {"readView", "writeView", "notifyView"})
                assertTrue(a, views.contains(g.get(a)));
            assertNotNull(g.get("contextPrefix"));
            // Called only to check that the match attribute is a value the setter accepts.
            new VacmGroupEntry("g", "", 3, (byte) 0).setVacmAccessContextMatch((String) g.get("match"));
            groups.add((String) g.get("name"));
        }
        // Only the first group's securityLevel is checked, and it must parse to AUTH_PRIV.
        assertEquals(UsmUser.AUTH_PRIV, UsmUser.parseSecurityLevel((String) doc.get("group").get(0).get("securityLevel")));
        for (Map u : doc.get("user"))
            assertTrue(groups.contains(u.get("group")));
    }

    /** Subtree matching with masks, as MibView applies it to each included or excluded entry. */
    @Test
    public void viewSubtreeMatching()
    {
        // The subtree has 9 arcs and the mask 10 characters. The ninth character is 0, so the last
        // subtree arc (the final 1) matches any value, while every earlier arc must match exactly.
        ViewSubtree inc = new ViewSubtree(null, true, ".1.3.6.1.2.1.2.2.1", "1111111101");
        assertTrue(inc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.2.2.1.5.7")));
        assertTrue(inc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.2.2.1")));
        assertFalse(inc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.2.2")));      // shorter than the subtree
        assertFalse(inc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.2.3.1.5")));  // masked position differs
        assertTrue(inc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.2.2.9.4")));        // position 9 is a wildcard
        // a short mask counts as 1 past its end
        assertArrayEquals(new boolean[] {true, false, true, true}, MibView.buildMask("10", 4));
        // an excluded subtree answers true for OIDs outside it
        ViewSubtree exc = new ViewSubtree(null, false, ".1.3.6.1.2.1.1.4", "");
        assertFalse(exc.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.1.4.0")));
        assertTrue(exc.isOIDAllowed(new SnmpOID(".1.3.6.1.4.1.1")));
    }

    /** Secrets are stored as 32 "0xNN" tokens and decrypt back to the text. */
    @Test
    public void secretEncryptionRoundTrip()
    {
        PasswordCipher c = new PasswordCipher("010011010110001101011010110111000101101100111010");
        // Covers a common secret, the empty secret, and one of exactly 32 characters, which fills
        // the whole block.
        for (String secret : new String[] {"public", "", "12345678901234567890123456789012"})
        {
            byte[] block = new byte[32];
            c.encrypt(PasswordCipher.getBytes(secret), block);
            // The stored form is the octet string's text: 32 space-separated 0xNN tokens, one per
            // byte.
            String stored = new SnmpOctetString(block).toString();
            String[] tokens = StringSplitter.parse(stored, ' ', true);
            assertEquals(32, tokens.length);
            for (String t : tokens)
                assertTrue(t, t.length() == 4 && t.startsWith("0x"));
            byte[] plain = new byte[32];
            c.decrypt(SnmpOctetString.getBytes(stored), plain);
            // Trailing zero bytes after a shorter secret are removed to get back the text.
            assertEquals(secret, StringUtil.removeTrailingNull(plain));
        }
        byte[] a = new byte[32], b = new byte[32];
        c.encrypt(PasswordCipher.getBytes("public"), a);
        // A key that differs only in its first character must give a different block.
        new PasswordCipher("110011010110001101011010110111000101101100111010").encrypt(PasswordCipher.getBytes("public"), b);
        assertFalse(java.util.Arrays.equals(a, b));
    }

    @Test
    public void addressListAllowsListedHostsOnly() throws Exception
    {
        // Empty items from the doubled and trailing commas are dropped, and spaces around names
        // are trimmed.
        AddressList list = new AddressList("127.0.0.1, localhost,,");
        assertArrayEquals(new String[] {"127.0.0.1", "localhost"}, list.getAddresses());
        assertTrue(list.isAllowed(InetAddress.getByAddress(new byte[] {127, 0, 0, 1})));
        assertFalse(list.isAllowed(InetAddress.getByAddress(new byte[] {10, 0, 0, 1})));
        // A null address is refused, not an error.
        assertFalse(list.isAllowed(null));
    }
}
