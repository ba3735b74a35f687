package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.fenbetix.core.jmx.SnmpAdaptorServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SnmpBaseAgentTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Job: an agent from the sample configuration and a small tree, started on a 127.0.0.1 high
     * port and answering datagrams. Today the tree node, the configuration, the agent's adaptor
     * and the per-datagram handler each refuse with the expiry message.
     */
    @Test
    public void agentStartIsRefused() throws Exception
    {
        File cfg = tmp.newFile("snmpAgent.xml");
        // The agent is given a copy in the temporary folder, so the sample file under config/ is
        // never the one it opens.
        Files.copy(new File("config/snmpAgent.xml").toPath(), cfg.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertRefused(() -> new OIDTreeNode(".1.3.6.1"));
        assertRefused(() -> {
            try
            {
                SnmpBaseAgent agent = new SnmpBaseAgent(null, cfg.getAbsolutePath());
                agent.getConfig().setIpAddress("127.0.0.1");
                agent.start();
                agent.stop();
            } catch (Exception e)
            {
                // Checked exceptions from the agent are wrapped so the block fits the lambda that
                // assertRefused takes.
                throw new RuntimeException(e);
            }
        });
        assertRefused(() -> new SnmpAdaptorServer(null, 16161, () -> new SnmpBaseAgent.UdpDataHandler(null)));
        assertRefused(() -> new SnmpBaseAgent.UdpDataHandler(null).handleData(null, null, null));
    }

    /** Counters report every change under their own name; the auth-trap flag only real changes. */
    @Test
    public void statisticsReportChanges()
    {
        AgentStats stats = new AgentStats();
        List<PropertyChangeEvent> events = new ArrayList<>();
        stats.addPropertyChangeListener(events::add);
        stats.addSnmpInBadCommunityNames(1);
        stats.addSnmpInBadCommunityNames(2);
        stats.setSnmpOutPkts(7);
        assertEquals(3, stats.getSnmpInBadCommunityNames());
        // Three events: two for the bad-community counter and one for snmpOutPkts. The second
        // event carries 1 and 3, the total before and after adding 2.
        assertEquals(3, events.size());
        assertEquals("snmpInBadCommunityNames", events.get(1).getPropertyName());
        assertEquals(1L, events.get(1).getOldValue());
        assertEquals(3L, events.get(1).getNewValue());
        assertEquals("snmpOutPkts", events.get(2).getPropertyName());

        events.clear();
        stats.setSnmpEnableAuthenTraps(true);
        // Setting the flag to the value it already holds fires no event, so only one event is
        // counted.
        stats.setSnmpEnableAuthenTraps(true);
        assertEquals(1, events.size());
        assertEquals("snmpEnableAuthenTraps", events.get(0).getPropertyName());

        AgentUsmStats usm = new AgentUsmStats();
        usm.addUsmStatsWrongDigests(1);
        assertEquals(1, usm.getUsmStatsWrongDigests());
        assertEquals(0, usm.getUsmStatsDecryptionErrors());
        assertEquals(new SnmpOID(".1.3.6.1.6.3.15.1.1.5.0"), AgentUsmStats.USM_STATS_WRONG_DIGESTS);
    }

    /** A GetNext goes on after a proxied subtree from an OID past all of it and before its sibling. */
    @Test
    public void endOfProxiedSubtree()
    {
        SnmpOID subtree = new SnmpOID(".1.3.6.1.4.1.99999");
        // lastOf must sort after every OID under the subtree, even .4294967294.7, and before the
        // next sibling .100000. It must also leave the subtree OID unchanged.
        SnmpOID last = SnmpBaseAgent.lastOf(subtree);
        assertTrue(last.startsWith(subtree));
        assertTrue(last.compareTo(new SnmpOID(".1.3.6.1.4.1.99999.4294967294.7")) > 0);
        assertTrue(last.compareTo(new SnmpOID(".1.3.6.1.4.1.100000")) < 0);
        assertEquals(subtree, new SnmpOID(".1.3.6.1.4.1.99999"));
    }

    /** sysUpTime counts hundredths of a second, the engine time seconds. */
    @Test
    public void upTimeInHundredths() throws Exception
    {
        long t0 = SnmpBaseAgent.getSysUpTime();
        Thread.sleep(120);
        long t1 = SnmpBaseAgent.getSysUpTime();
        // 120 ms is about 12 hundredths. The bounds 10 to 99 allow for sleep slack but reject a
        // count in milliseconds (120) or in seconds (0).
        assertTrue(t1 - t0 >= 10 && t1 - t0 < 100);
    }
}
