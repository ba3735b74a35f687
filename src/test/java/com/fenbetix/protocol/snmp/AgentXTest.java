package com.fenbetix.protocol.snmp;

import static com.fenbetix.Licence.assertRefused;
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.util.Vector;

import com.fenbetix.protocol.snmp.pdu.*;

import org.junit.Test;

public class AgentXTest
{
    /**
     * Passes only when parsePDU throws ParseException. Any other exception fails the test.
     */
    static void assertParseError(byte[] data)
    {
        try
        {
            PduParser.parsePDU(data);
            fail("parsed");
        } catch (ParseException e)
        {
            // expected
        }
    }

    /** An AgentX PDU in network byte order: header (flags 0x10 plus extra) and body. */
    static byte[] pdu(int type, int flags, int... body)
    {
        // A 20-byte header followed by the body.
        byte[] b = new byte[20 + body.length];
        b[0] = 1;
        b[1] = (byte) type;
        // 0x10 selects network byte order. Callers add 0x08 for a non-default context.
        b[2] = (byte) (0x10 | flags);
        // Bytes 12..15 hold the packet ID, high byte first.
        b[12] = 0; b[15] = 7; // packet ID 7
        // The payload length sits in bytes 16..19 with the low byte last, so only bodies under 256
        // bytes can be described.
        b[19] = (byte) body.length;
        for (int i = 0; i < body.length; i++)
            b[20 + i] = (byte) body[i];
        return b;
    }

    /**
     * Job: the PDU set encodes and PduParser decodes it back. Every PDU (and ObjectIdentifier)
     * constructor is refused today, so is the decoding of every well-formed PDU type, once its
     * header (and a Register body) has been read.
     */
    @Test
    public void pdusAndTheirDecodingAreRefusedByLicenceCheck()
    {
        assertRefused(() -> new OpenPdu());
        assertRefused(() -> new ClosePdu());
        assertRefused(() -> new RegisterPdu(null, 0, 0L, 127, 0, null));
        assertRefused(() -> new GetPdu());
        assertRefused(() -> new GetNextPdu());
        assertRefused(() -> new GetBulkPdu());
        assertRefused(() -> new TestSetPdu());
        assertRefused(() -> new CommitSetPdu());
        assertRefused(() -> new EmptyPdu());
        assertRefused(() -> new CleanUpSetPdu());
        assertRefused(() -> new NotifyPdu());
        assertRefused(() -> new PingPdu());
        assertRefused(() -> new IndexAllocatePdu());
        assertRefused(() -> new IndexDeallocatePdu());
        assertRefused(() -> new AddAgentCapsPdu());
        assertRefused(() -> new RemoveAgentCapsPdu());
        assertRefused(() -> new ResponsePdu());
        assertRefused(() -> new ObjectIdentifier("1.3.6"));
        // Types 1 through 18 are the range the parser accepts. 0 and 19 are rejected in
        // parsePDURejectsMalformedInput.
        for (int type = 1; type <= 18; type++)
        {
            final int t = type;
            // timeout/priority/range word and an empty OID: enough for a Register body
            assertRefused(() -> PduParser.parsePDU(pdu(t, 0, 127, 0, 0, 0, 0, 0, 0, 0)));
        }
        // a non-default context ("ab", padded) ahead of the body
        assertRefused(() -> PduParser.parsePDU(pdu(13, 0x08, 0, 0, 0, 2, 'a', 'b', 0, 0)));
    }

    @Test
    public void parsePDURejectsMalformedInput()
    {
        // 19 bytes is one short of a full header.
        assertParseError(new byte[19]);
        byte[] v2 = pdu(13, 0);
        // Only version 1 is accepted.
        v2[0] = 2;
        assertParseError(v2);
        assertParseError(pdu(0, 0));
        assertParseError(pdu(19, 0));
        // A payload length of 3 is not a multiple of 4.
        byte[] odd = pdu(13, 0, 0, 0, 0, 0);
        odd[19] = 3;
        assertParseError(odd);
        // A payload length of 8 claims more than the 4 body bytes present.
        byte[] beyond = pdu(13, 0, 0, 0, 0, 0);
        beyond[19] = 8;
        assertParseError(beyond);
        // context longer than the payload; GetBulk without its repeat counts
        assertParseError(pdu(13, 0x08, 0, 0, 0, 9, 'a', 'b', 0, 0));
        assertParseError(pdu(7, 0));
        // Register: an OID of 2 subids with none present
        assertParseError(pdu(3, 0, 127, 0, 0, 0, 2, 0, 0, 0));
        // byte order: flags without 0x10 read the payload length little-endian
        byte[] little = pdu(13, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Without 0x10, bytes 16..19 read little-endian as 8, which matches the 8 body bytes, so
        // parsing gets as far as the refusal. With 0x10, the same bytes read as 8 << 24 =
        // 134217728 and overrun the data.
        little[2] = 0;
        little[16] = 8;
        little[19] = 0;
        assertRefused(() -> PduParser.parsePDU(little));
        little[2] = 0x10;
        assertParseError(little);
    }

    @Test
    public void streamFramingAndFieldDecoding() throws Exception
    {
        // the reader thread takes whole PDUs off the stream only
        assertEquals(0, PduParser.pduLength(new byte[19]));
        // The length is header plus payload: 20 + 8 = 28. Fewer than 20 bytes give 0, so nothing
        // is taken off the stream.
        assertEquals(28, PduParser.pduLength(pdu(13, 0, 0, 0, 0, 0, 0, 0, 0, 0)));

        // A length-prefixed string (length 5, "abcde", then 3 padding bytes to reach 8), followed
        // by the bytes 1, 2, 3, 4.
        byte[] b = {0, 0, 0, 5, 'a', 'b', 'c', 'd', 'e', 0, 0, 0, 1, 2, 3, 4};
        PduParser.Reader net = new PduParser.Reader(b, 0, b.length, true);
        assertEquals("abcde", new String(net.octetString()));
        assertEquals(0x0102, net.uint16());
        assertEquals(2, net.remaining());
        // Read little-endian from byte 12, the same four bytes give 0x04030201 and leave nothing,
        // so the next uint16 overruns.
        PduParser.Reader little = new PduParser.Reader(b, 12, b.length, false);
        assertEquals(0x04030201L, little.uint32());
        try
        {
            little.uint16();
            fail("read past the PDU");
        } catch (ParseException e)
        {
            // expected
        }
        // Claims 9 string bytes where only 4 follow.
        byte[] longString = {0, 0, 0, 9, 'a', 'b', 'c', 'd'};
        try
        {
            new PduParser.Reader(longString, 0, longString.length, true).octetString();
            fail("string past the PDU");
        } catch (ParseException e)
        {
            // expected
        }
    }

    @Test
    public void registrationRangesExpandAndTrapBindsAreChecked()
    {
        // Range subid 10 counts arcs from 1. The tenth arc (value 1) therefore runs up to the
        // bound 22, giving 22 OIDs that keep the trailing 101.
        Vector oids = AgentXSession.expandSubtreeOids(new SnmpOID("1.3.6.1.2.1.2.2.1.1.101"), 10, 22L);
        assertEquals(22, oids.size());
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.2.101"), oids.get(1));
        assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.22.101"), oids.get(21));
        // Range subid 0 means no range, so only the given OID comes back.
        assertEquals(1, AgentXSession.expandSubtreeOids(new SnmpOID("1.3.6"), 0, 9L).size());

        SnmpVarBind upTime = new SnmpVarBind(SnmpTrap.SYS_UP_TIME_OID);
        SnmpVarBind trapOid = new SnmpVarBind(SnmpTrap.SNMP_TRAP_OID);
        SnmpVarBind other = new SnmpVarBind(new SnmpOID("1.3.6.1"));
        // Null means valid. The trap OID bind must come first, or second directly after sysUpTime;
        // any other layout gives an error.
        assertNull(AgentXSession.validateTrapBinds(new SnmpVarBind[] {upTime, trapOid}));
        assertNull(AgentXSession.validateTrapBinds(new SnmpVarBind[] {trapOid}));
        assertNotNull(AgentXSession.validateTrapBinds(new SnmpVarBind[0]));
        assertNotNull(AgentXSession.validateTrapBinds(new SnmpVarBind[] {upTime}));
        assertNotNull(AgentXSession.validateTrapBinds(new SnmpVarBind[] {upTime, other}));
        assertNotNull(AgentXSession.validateTrapBinds(new SnmpVarBind[] {other, trapOid}));
    }

    /**
     * Job: master agent on a 127.0.0.1 high port, a subagent opens, registers, answers a Get and
     * closes. The master is refused when it is constructed (and so is its AgentX adaptor); the
     * subagent connects over TCP and is refused at its Open PDU.
     */
    @Test
    public void masterAndSubagentAreRefusedByLicenceCheck() throws Exception
    {
        assertRefused(() -> new SnmpAgentX(null, "agent.xml"));
        assertRefused(() -> new AgentXAdaptorServer(null, 0, null));

        // A loopback listener on an ephemeral port. The 10 second accept timeout bounds the wait
        // if no connection arrives.
        try (ServerSocket master = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
        {
            master.setSoTimeout(10000);
            final int port = master.getLocalPort();
            // The refusal comes after the TCP connect, so the accept below must still find the
            // connection waiting.
            assertRefused(() -> new AgentXSession("127.0.0.1", port, new SubAgentConfig(), null));
            try (Socket subagent = master.accept())
            {
                assertNotNull(subagent);
            } catch (IOException e)
            {
                throw new AssertionError("the subagent did not connect before the refusal", e);
            }
        }
    }
}
