/*
 * Tests Tl1Simulator against three files written to a temporary folder. The config gives the reply
 * for unknown commands, the data file pairs command lines with responses that end at a ";" line,
 * and the alarm file lists messages. Invoking the ConfigFileManager MBean's configFileChanged with
 * the simulator's config path reloads the files, and handleNotification reloads them directly.
 * Alarms go to each connection a copied DataHandler holds, at the period given as the fourth
 * constructor argument.
 */
package com.fenbetix.server.simulator.tl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenbetix.core.network.DataHandler;
import com.fenbetix.util.config.ConfigFileManager;

public class Tl1SimulatorTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Expected reply for any command the data file lacks, in its final CR LF form.
	 */
	private static final String DENY = "\r\nM  0 DENY\r\n;\r\n";
	private static final String ALARM = "** 1 REPT ALM FAC\r\n;\r\n";

	private String file(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	private Tl1Simulator simulator(MBeanServer mbs, String period) throws Exception {
		// The file holds backslash escapes, which are expected to come out as the CR LF characters
		// in DENY.
		String cfg = file("sim.properties", "unknownResponse=\\r\\nM  0 DENY\\r\\n;\\r\\n\n");
		String data = file("data.txt", "# comment\n\nRTRV-HDR:::1;\n\nM  1 COMPLD\n;\n\nACT-USER:::2;\nM  2 COMPLD\n;\nCANC-USER:::3;\nM  3\n");
		String alarms = file("alarms.txt", "\n** 1 REPT ALM FAC\n;\n# next\nA  2 REPT EVT\n ; \n");
		// ConfigFileManager is registered under its fixed name before the simulator is built.
		mbs.registerMBean(new ConfigFileManager(), ConfigFileManager.OBJECT_NAME);
		// Argument order: config file, data file, alarm file, alarm period.
		return new Tl1Simulator(mbs, new Object[] {cfg, data, alarms, period});
	}

	/** Responses by command line, the config's reply for others, and reload on ConfigFileManager's signal. */
	@Test
	public void answersCommandsAndReloadsOnConfigFileChange() throws Exception {
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		Tl1Simulator sim = simulator(mbs, "600");
		// A blank line inside a response is kept, so the reply starts with CR LF, and every line
		// ends with CR LF.
		assertEquals("\r\nM  1 COMPLD\r\n;\r\n", sim.respond("RTRV-HDR:::1;"));
		// Input is trimmed before lookup, and the lowercase check below shows that lookup is
		// case-sensitive.
		assertEquals("M  2 COMPLD\r\n;\r\n", sim.respond("  ACT-USER:::2; "));
		// the unterminated last entry is not a response
		assertEquals(DENY, sim.respond("CANC-USER:::3;"));
		assertEquals(DENY, sim.respond("rtrv-hdr:::1;"));

		file("data.txt", "RTRV-HDR:::1;\nM  1 DENY\n;\n");
		// The config is emptied, so after the reload an unknown command gets null instead of DENY.
		String cfg = file("sim.properties", "");
		// a change of another file is no signal; then the config file's change reloads all three
		mbs.invoke(ConfigFileManager.OBJECT_NAME, "configFileChanged", new Object[] {"other.properties"}, new String[] {"java.lang.String"});
		assertEquals("M  2 COMPLD\r\n;\r\n", sim.respond("ACT-USER:::2;"));
		mbs.invoke(ConfigFileManager.OBJECT_NAME, "configFileChanged", new Object[] {cfg}, new String[] {"java.lang.String"});
		assertEquals("M  1 DENY\r\n;\r\n", sim.respond("RTRV-HDR:::1;"));
		assertNull(sim.respond("ACT-USER:::2;"));

		// a reload that cannot read a file keeps what was loaded
		new File(dir.getRoot(), "alarms.txt").delete();
		file("data.txt", "");
		sim.handleNotification(null, null);
		assertEquals("M  1 DENY\r\n;\r\n", sim.respond("RTRV-HDR:::1;"));
		// A missing file at construction throws, unlike a failed reload.
		assertThrows(FileNotFoundException.class, () -> new Tl1Simulator(mbs, new Object[] {cfg, "missing.txt", "missing.txt", "1"}));
	}

	/** Each alarm period every alarm message goes to each connected client; a closed connection gets none. */
	@Test
	public void sendsAlarmsToConnectedClients() throws Exception {
		Tl1Simulator sim = simulator(MBeanServerFactory.newMBeanServer(), "1");
		// Loopback listener with a backlog of 1 on a port the system picks.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket accepted = server.accept()) {
			// copy() gives a handler for one connection, and handleNewConnection adds the accepted
			// socket to the alarm targets.
			DataHandler h = sim.newDataHandler().copy();
			h.handleNewConnection(null, accepted);
			// Each alarm line ends in CR LF, the " ; " line keeps its spaces, and blank and "#"
			// lines are skipped.
			String expected = ALARM + "A  2 REPT EVT\r\n ; \r\n";
			client.setSoTimeout(5000);
			InputStream in = client.getInputStream();
			byte[] got = new byte[expected.length()];
			// Keeps reading until the whole text has arrived, because read may return fewer bytes;
			// the 5 s timeout stops a hang.
			for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
			assertEquals(expected, new String(got));

			// After cleanup, sendAlarms must write nothing to this socket; once the output is shut
			// down, read returns -1 only if no alarm bytes came first.
			h.cleanup();
			sim.sendAlarms();
			accepted.shutdownOutput();
			assertEquals(-1, in.read());
		}
	}
}
