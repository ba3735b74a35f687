/*
 * Turns a subagent's AgentX byte stream into PDU objects and routes them. The reader thread
 * appends each TCP read to a pending buffer, uses pduLength to cut whole PDUs off its front,
 * decodes each with parsePDU, and hands it to dispatch: a response goes to the session only if it
 * matches a pending request, and anything else goes to the request listener. parsePDU reads the
 * 20-byte header directly, then walks the payload with a Reader bounded to the payload length. The
 * loop runs until the session is closed or a read fails.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.core.network.TransportLayer;
import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.ClosePdu;
import com.fenbetix.protocol.snmp.pdu.CleanUpSetPdu;
import com.fenbetix.protocol.snmp.pdu.CommitSetPdu;
import com.fenbetix.protocol.snmp.pdu.AddAgentCapsPdu;
import com.fenbetix.protocol.snmp.pdu.EmptyPdu;
import com.fenbetix.protocol.snmp.pdu.GetBulkPdu;
import com.fenbetix.protocol.snmp.pdu.GetNextPdu;
import com.fenbetix.protocol.snmp.pdu.GetPdu;
import com.fenbetix.protocol.snmp.pdu.IndexAllocatePdu;
import com.fenbetix.protocol.snmp.pdu.IndexDeallocatePdu;
import com.fenbetix.protocol.snmp.pdu.NotifyPdu;
import com.fenbetix.protocol.snmp.pdu.ObjectIdentifier;
import com.fenbetix.protocol.snmp.pdu.OpenPdu;
import com.fenbetix.protocol.snmp.pdu.PingPdu;
import com.fenbetix.protocol.snmp.pdu.RegisterPdu;
import com.fenbetix.protocol.snmp.pdu.RemoveAgentCapsPdu;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.protocol.snmp.pdu.SearchRangePdu;
import com.fenbetix.protocol.snmp.pdu.SnmpPdu;
import com.fenbetix.protocol.snmp.pdu.TestSetPdu;
import com.fenbetix.protocol.snmp.pdu.VarBindPdu;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Vector;

/**
 * Decodes AgentX PDUs (RFC 2741), and as a thread reads a subagent's TCP stream: responses go to
 * the session, requests to its AgentXRequestListener.
 */
class PduParser extends Thread {

  final AgentXSession session;
  final TransportLayer transport;
  final AgentXRequestListener listener;
  /**
   * Reused for every read; only the first len bytes are copied out, so leftovers from earlier
   * reads never leak into the buffer.
   */
  private final TransportData data = new TransportData();

  PduParser(AgentXSession session, TransportLayer transport, SubAgentConfig config) {
    // not a daemon: while the session is open it keeps a subagent program running
    super("AgentX subagent reader");
    this.session = session;
    this.transport = transport;
    listener = new AgentXRequestHandler(session.agent, session.agent);
  }

  public void run() {
    // Bytes received but not yet taken as whole PDUs; it starts empty and may hold the start of a
    // PDU across reads.
    byte[] buf = new byte[0];
    while (!session.closed) {
      try {
        int len = transport.receive(data);
        // For example, 12 bytes left over plus a 30-byte read give a 42-byte buffer, with the old
        // bytes kept in front.
        byte[] tmp = new byte[buf.length + len];
        System.arraycopy(buf, 0, tmp, 0, buf.length);
        System.arraycopy(data.getData(), 0, tmp, buf.length, len);
        buf = tmp;
      } catch (IOException e) {
        Logger.debug("AgentX master connection ended: " + e.getMessage());
        // A failed read ends the session and the thread, and any partial PDU still in buf is
        // dropped.
        session.shutdown(false);
        return;
      }
      // A read may end inside a PDU or hold several; only whole PDUs are taken off the front.
      int pduLen;
      // Zero means the 20-byte header is still incomplete, and a length above buf.length means the
      // payload has not all arrived. For example, 30 buffered bytes with a payload length of 16
      // give 36, so the loop waits for another read.
      while ((pduLen = pduLength(buf)) > 0 && pduLen <= buf.length) {
        byte[] pduBytes = new byte[pduLen];
        System.arraycopy(buf, 0, pduBytes, 0, pduLen);
        byte[] rest = new byte[buf.length - pduLen];
        System.arraycopy(buf, pduLen, rest, 0, rest.length);
        buf = rest;
        try {
          dispatch(parsePDU(pduBytes));
        } catch (Throwable t) {
          Logger.error(t);
        }
      }
    }
  }

  private void dispatch(SnmpPdu pdu) {
    if (pdu.getType() == SnmpPdu.RESPONSE_PDU) {
      if (session.matchesPendingRequest(pdu))
        session.deliverResponse(pdu);
      else
        Logger.debug("Unexpected AgentX response, pktID:" + pdu.getPacketID());
    } else {
      listener.handleAgentXRequest(session, pdu);
    }
  }

  /**
   * Returns the whole length (header plus payload) of the PDU at the start of buf, or 0 while the
   * header is incomplete.
   */
  static int pduLength(byte[] buf) {
    if (buf.length < 20)
      return 0;
    // The payload length sits in header bytes 16 to 19, and flag 0x10 in byte 2 picks its byte
    // order. For example, little-endian 08 00 00 00 gives 20 + 8 = 28.
    return 20 + (int) readUInt32(buf, 16, (buf[2] & 0x10) != 0);
  }

  /**
   * Decodes the PDU at the start of data; bytes after its payload are left alone.
   */
  static SnmpPdu parsePDU(byte[] data) throws ParseException {
    if (data.length < 20)
      throw new ParseException("AgentX header needs 20 bytes, got " + data.length, data.length);
    if (data[0] != 1)
      throw new ParseException("Unsupported AgentX version " + data[0], 0);
    int type = data[1];
    int flags = data[2];
    boolean networkByteOrder = (flags & 0x10) != 0;
    long payloadLength = readUInt32(data, 16, networkByteOrder);
    // Per RFC 2741 payloads are padded to 4-byte words, and the payload must fit in the bytes
    // given after the header.
    if (payloadLength % 4 != 0 || payloadLength > data.length - 20)
      throw new ParseException("Invalid AgentX payload length " + payloadLength, 16);
    // Range check only; within the range, any type not named below falls into the default branch
    // and is built as an AddAgentCapsPdu.
    if (type < SnmpPdu.OPEN_PDU || type > SnmpPdu.RESPONSE_PDU)
      throw new ParseException("Unknown AgentX PDU type " + type, 1);

    // The reader stops at the payload's end, so any bytes after it are never read.
    Reader in = new Reader(data, 20, 20 + (int) payloadLength, networkByteOrder);
    String context = null;
    // Flag 0x08 (non-default context) puts a context octet string at the front of the payload.
    if ((flags & 0x08) != 0)
      context = StringUtil.newString(in.octetString());
    int nonRepeaters = 0;
    int maxRepetitions = 0;
    // GetBulk carries its two 16-bit counts after the context and before the search ranges.
    if (type == SnmpPdu.GET_BULK_PDU) {
      nonRepeaters = in.uint16();
      maxRepetitions = in.uint16();
    }

    SnmpPdu pdu = null;
    switch (type) {
      case SnmpPdu.OPEN_PDU: {
        OpenPdu open = new OpenPdu();
        // Only the first byte of this 4-byte word is used, the timeout in RFC 2741.
        open.setTimeout(in.bytes(4)[0] & 0xff);
        open.setOID(in.oid());
        open.setDescription(StringUtil.newString(in.octetString()));
        pdu = open;
        break;
      }
      case SnmpPdu.CLOSE_PDU: {
        ClosePdu close = new ClosePdu();
        close.setReason(in.bytes(4)[0] & 0xff);
        pdu = close;
        break;
      }
      case SnmpPdu.REGISTER_PDU:
      case SnmpPdu.UNREGISTER_PDU: {
        // Per RFC 2741 this word holds timeout, priority, range_subid and a reserved byte, in that
        // order.
        byte[] b = in.bytes(4);
        int rangeSubid = b[2] & 0xff;
        ObjectIdentifier subtree = in.oid();
        // The upper bound word is present only when range_subid is non-zero.
        long upperBound = rangeSubid != 0 ? in.uint32() : 0L;
        pdu = new RegisterPdu(subtree, rangeSubid, upperBound, b[0] & 0xff, b[1] & 0xff, context);
        // Register and unregister share one class, so the type is set explicitly.
        pdu.setType(type);
        break;
      }
      case SnmpPdu.GET_PDU:
      case SnmpPdu.GET_NEXT_PDU:
      case SnmpPdu.GET_BULK_PDU: {
        SearchRangePdu ranges = type == SnmpPdu.GET_PDU ? new GetPdu()
            : type == SnmpPdu.GET_NEXT_PDU ? new GetNextPdu() : new GetBulkPdu();
        while (in.remaining() > 0) {
          ObjectIdentifier start = in.oid();
          // The start is read before the end because each oid call advances the reader; a trailing
          // start without an end fails in oid.
          ranges.addOIDs(start, in.oid());
        }
        ranges.setNonRepeaters(nonRepeaters);
        ranges.setMaxRepetitions(maxRepetitions);
        pdu = ranges;
        break;
      }
      case SnmpPdu.COMMIT_SET_PDU:
        pdu = new CommitSetPdu();
        break;
      case SnmpPdu.UNDO_SET_PDU:
        // UndoSet has no payload of its own, so a bare PDU is tagged with the type.
        pdu = new EmptyPdu();
        pdu.setType(type);
        break;
      case SnmpPdu.CLEAN_UP_SET_PDU:
        pdu = new CleanUpSetPdu();
        break;
      case SnmpPdu.PING_PDU:
        pdu = new PingPdu();
        break;
      case SnmpPdu.REMOVE_AGENT_CAPS_PDU:
        pdu = new RemoveAgentCapsPdu();
        break;
      case SnmpPdu.RESPONSE_PDU: {
        ResponsePdu response = new ResponsePdu();
        response.setSysUpTime(in.uint32());
        response.setError(in.uint16());
        response.setIndex(in.uint16());
        response.addVarBinds(varBinds(in));
        pdu = response;
        break;
      }
      default: {
        VarBindPdu vbPdu = type == SnmpPdu.TEST_SET_PDU ? new TestSetPdu()
            : type == SnmpPdu.NOTIFY_PDU ? new NotifyPdu()
            : type == SnmpPdu.INDEX_ALLOCATE_PDU ? new IndexAllocatePdu()
            : type == SnmpPdu.INDEX_DEALLOCATE_PDU ? new IndexDeallocatePdu() : new AddAgentCapsPdu();
        vbPdu.addVarBinds(varBinds(in));
        pdu = vbPdu;
      }
    }

    pdu.setNetworkByteOrder(networkByteOrder);
    pdu.setInstanceReg((flags & 0x01) != 0);
    pdu.setNewIndex((flags & 0x02) != 0);
    pdu.setAnyIndex((flags & 0x04) != 0);
    // Register PDUs already received the context through their constructor.
    if (type != SnmpPdu.REGISTER_PDU && type != SnmpPdu.UNREGISTER_PDU)
      pdu.setContext(context);
    // Session, transaction and packet IDs are the header words at offsets 4, 8 and 12.
    pdu.setSessionID((int) readUInt32(data, 4, networkByteOrder));
    pdu.setTransactionID(readUInt32(data, 8, networkByteOrder));
    pdu.setPacketID(readUInt32(data, 12, networkByteOrder));
    // the header's count, whatever the adders and setters added up
    pdu.setPayloadLength(payloadLength);
    return pdu;
  }

  private static AgentXVarBind[] varBinds(Reader in) throws ParseException {
    Vector list = new Vector();
    while (in.remaining() > 0) {
      int valueType = in.uint16();
      // Reserved field, read only to advance.
      in.uint16();
      ObjectIdentifier name = in.oid();
      switch (valueType) {
        // RFC 2741 types Integer, Counter32, Gauge32 and TimeTicks are all one 32-bit word.
        case 2:
        case 65:
        case 66:
        case 67:
          list.add(new AgentXVarBind(name, valueType, in.uint32()));
          break;
        case 70: {
          byte[] b = in.bytes(8);
          // A little-endian Counter64 is reversed into big-endian for BigInteger, and signum 1
          // keeps it unsigned. For example, 01 00 00 00 00 00 00 00 becomes 1.
          if (!in.networkByteOrder) {
            for (int i = 0; i < 4; i++) {
              byte t = b[i];
              b[i] = b[7 - i];
              b[7 - i] = t;
            }
          }
          list.add(new AgentXVarBind(name, new BigInteger(1, b)));
          break;
        }
        case 4:
        case 64:
        case 68:
          list.add(new AgentXVarBind(name, valueType, in.octetString()));
          break;
        case 6:
          list.add(new AgentXVarBind(name, in.oid()));
          break;
        case 5:
        case 128:
        case 129:
        case 130:
          list.add(new AgentXVarBind(name, valueType));
          break;
        default:
          // An unknown value type fails the whole PDU, since the rest of the payload can no longer
          // be aligned.
          throw new ParseException("Unknown varbind type " + valueType, in.pos);
      }
    }
    return (AgentXVarBind[]) list.toArray(new AgentXVarBind[list.size()]);
  }

  static long readUInt32(byte[] b, int pos, boolean networkByteOrder) {
    long v = 0;
    for (int i = 0; i < 4; i++) {
      // For example, bytes 01 02 03 04 give 0x01020304 in network order and 0x04030201 otherwise.
      int shift = networkByteOrder ? (3 - i) * 8 : i * 8;
      v |= (long) (b[pos + i] & 0xff) << shift;
    }
    return v;
  }

  /**
   * A cursor over one PDU's payload; every read past its end is a ParseException.
   */
  static final class Reader {
    final byte[] data;
    int pos;
    final int end;
    final boolean networkByteOrder;

    Reader(byte[] data, int pos, int end, boolean networkByteOrder) {
      this.data = data;
      this.pos = pos;
      this.end = end;
      this.networkByteOrder = networkByteOrder;
    }

    int remaining() {
      return end - pos;
    }

    byte[] bytes(int n) throws ParseException {
      if (n < 0 || n > end - pos)
        throw new ParseException("AgentX PDU ends inside a field", pos);
      byte[] b = new byte[n];
      System.arraycopy(data, pos, b, 0, n);
      pos += n;
      return b;
    }

    long uint32() throws ParseException {
      // The call checks bounds and advances pos; the value is then read from the four bytes just
      // passed.
      bytes(4);
      return readUInt32(data, pos - 4, networkByteOrder);
    }

    int uint16() throws ParseException {
      byte[] b = bytes(2);
      return networkByteOrder ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : (b[1] & 0xff) << 8 | (b[0] & 0xff);
    }

    /**
     * A length word, the bytes and zero padding to a multiple of 4.
     */
    byte[] octetString() throws ParseException {
      long len = uint32();
      // The length is checked while still a long, so a huge length word is rejected before the int
      // cast.
      if (len > end - pos)
        throw new ParseException("AgentX octet string longer than the PDU", pos);
      byte[] b = bytes((int) len);
      // For example, a 5-byte string is followed by (4 - 1) % 4 = 3 padding bytes, and an 8-byte
      // one by none.
      bytes((4 - (int) len % 4) % 4);
      return b;
    }

    /**
     * n_subid, prefix, include and reserved bytes, then n_subid words; a non-zero prefix stands
     * for 1.3.6.1.prefix in front of them.
     */
    ObjectIdentifier oid() throws ParseException {
      byte[] h = bytes(4);
      int count = h[0] & 0xff;
      int prefix = h[1] & 0xff;
      // The count comes from one byte, so at most 255 sub-identifiers plus 5 for the prefix. For
      // example, prefix 2 with one sub-identifier 1 gives 1.3.6.1.2.1.
      int[] value = new int[(prefix != 0 ? 5 : 0) + count];
      int i = 0;
      if (prefix != 0) {
        value[i++] = 1;
        value[i++] = 3;
        value[i++] = 6;
        value[i++] = 1;
        value[i++] = prefix;
      }
      for (int k = 0; k < count; k++)
        value[i++] = (int) uint32();
      ObjectIdentifier oid = new ObjectIdentifier(value);
      // The include byte marks whether a search range's start is itself included.
      oid.setIncluded(h[2] != 0);
      return oid;
    }
  }
}
