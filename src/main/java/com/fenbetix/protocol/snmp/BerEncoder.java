package com.fenbetix.protocol.snmp;

/**
 * Writes SNMP values and messages in BER (definite, shortest lengths). Elements are appended to
 * one buffer; startSequence/endSequence nest, and the length of a constructed element is put in
 * when it ends. getBuffer() and getLength() give the result.
 * <pre>
 * v1/v2c message:  SEQUENCE { version INTEGER, community OCTET STRING, PDU }
 * v3 scoped PDU:   SEQUENCE { contextEngineID OCTET STRING, contextName OCTET STRING, PDU }
 * PDU:             [tag] { request-id, error-status, error-index, SEQUENCE OF VarBind }
 * v1 Trap-PDU:     [4] { enterprise, agent-addr, generic-trap, specific-trap, time-stamp, VarBinds }
 * </pre>
 */
public class BerEncoder
{
  /** The largest message built: the largest UDP payload. Beyond it encoding fails. */
  static final int MAX_MESSAGE_SIZE = 65507;

  byte[] buffer = new byte[1024];
  int length;
  /** Start positions of the open constructed elements. */
  int[] starts = new int[16];
  int depth;

  public BerEncoder()
  {
  }

  public void reset()
  {
    length = 0;
    depth = 0;
  }

  /** @return the buffer; only its first getLength() bytes are the encoding */
  public byte[] getBuffer()
  {
    return buffer;
  }

  public int getLength()
  {
    return length;
  }

  /** @return a copy of the encoded bytes, exactly getLength() long */
  public byte[] getBytes()
  {
    byte[] bytes = new byte[length];
    System.arraycopy(buffer, 0, bytes, 0, length);
    return bytes;
  }

  public byte[] getEncodedBytes()
  {
    return getBytes();
  }

  public int getEncodedLength()
  {
    return length;
  }

  void ensure(int extra) throws SnmpEncodingException
  {
    // Checked before growing: the content never exceeds MAX_MESSAGE_SIZE, though doubling can make
    // the array itself larger.
    if (length + extra > MAX_MESSAGE_SIZE)
    {
      throw new SnmpBufferOverflowException("Message larger than " + MAX_MESSAGE_SIZE + " bytes");
    }
    if (length + extra > buffer.length)
    {
      byte[] bigger = new byte[Math.max(buffer.length * 2, length + extra)];
      System.arraycopy(buffer, 0, bigger, 0, length);
      buffer = bigger;
    }
  }

  void writeByte(int b) throws SnmpEncodingException
  {
    ensure(1);
    buffer[length++] = (byte) b;
  }

  public void writeRaw(byte[] bytes, int len) throws SnmpEncodingException
  {
    ensure(len);
    System.arraycopy(bytes, 0, buffer, length, len);
    length += len;
  }


  void writeLength(int len) throws SnmpEncodingException
  {
    if (len < 0x80)
    {
      writeByte(len);
      return;
    }
    // Fewest length bytes after the count byte. Example: 300 is written 82 01 2C.
    int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
    writeByte(0x80 | n);
    for (int i = n - 1; i >= 0; i--)
    {
      writeByte(len >>> (8 * i));
    }
  }

  /** Writes tag, length and content of a primitive element. */
  void writeElement(int tag, byte[] content, int off, int len) throws SnmpEncodingException
  {
    writeByte(tag);
    writeLength(len);
    ensure(len);
    System.arraycopy(content, off, buffer, length, len);
    length += len;
  }

  void startConstructed(int tag) throws SnmpEncodingException
  {
    if (depth == starts.length)
    {
      int[] more = new int[depth * 2];
      System.arraycopy(starts, 0, more, 0, depth);
      starts = more;
    }
    // Remembers where the tag goes; endSequence inserts the length right after it.
    starts[depth++] = length;
    writeByte(tag);
  }

  public void startSequence() throws SnmpEncodingException
  {
    startConstructed(0x30);
  }


  /** Closes the innermost open constructed element, putting its length after its tag. */
  public void endSequence() throws SnmpEncodingException
  {
    int contentStart = starts[--depth] + 1;
    int contentLength = length - contentStart;
    int end = length;
    // The length is written at the end first, which also grows the buffer, then moved after the
    // tag while the content shifts right. Example: 200 content bytes get 81 C8 and shift by 2.
    writeLength(contentLength);
    int n = length - end;
    byte[] lengthBytes = new byte[n];
    System.arraycopy(buffer, end, lengthBytes, 0, n);
    System.arraycopy(buffer, contentStart, buffer, contentStart + n, contentLength);
    System.arraycopy(lengthBytes, 0, buffer, contentStart, n);
  }

  public int encodeInteger(int value) throws SnmpEncodingException
  {
    return encodeSigned(2, value);
  }


  /** Two's complement in the fewest bytes. */
  int encodeSigned(int tag, long value) throws SnmpEncodingException
  {
    int n = 1;
    // Adds bytes until the rest is pure sign extension. Examples: 127 is 7F, 128 is 00 80, -129 is
    // FF 7F.
    while (n < 8 && (value >> (8 * n - 1)) != 0 && (value >> (8 * n - 1)) != -1)
    {
      n++;
    }
    byte[] content = new byte[n];
    for (int i = 0; i < n; i++)
    {
      content[n - 1 - i] = (byte) (value >> (8 * i));
    }
    writeElement(tag, content, 0, n);
    return length;
  }

  /** An unsigned number in the fewest bytes, with a leading zero byte when the top bit is set. */
  int encodeUnsigned(int tag, byte[] magnitude) throws SnmpEncodingException
  {
    int off = 0;
    // Strips leading zeros but keeps at least one byte, so 0 is written 00.
    while (off < magnitude.length - 1 && magnitude[off] == 0)
    {
      off++;
    }
    // A set top bit would read back negative, so a zero byte goes in front. Example: 0xFFFFFFFF is
    // 00 FF FF FF FF.
    if ((magnitude[off] & 0x80) != 0)
    {
      byte[] padded = new byte[magnitude.length - off + 1];
      System.arraycopy(magnitude, off, padded, 1, magnitude.length - off);
      writeElement(tag, padded, 0, padded.length);
    }
    else
    {
      writeElement(tag, magnitude, off, magnitude.length - off);
    }
    return length;
  }

  public int encodeOctetString(byte[] value) throws SnmpEncodingException
  {
    writeElement(4, value, 0, value.length);
    return length;
  }

  public int encodeNull() throws SnmpEncodingException
  {
    writeByte(5);
    writeByte(0);
    return length;
  }

  public int encode(SnmpInt value) throws SnmpEncodingException
  {
    return encodeSigned(2, value.getValue());
  }

  /** OCTET STRING, IpAddress, Opaque and BITS, by the value's type. */
  public int encode(SnmpOctetString value) throws SnmpEncodingException
  {
    byte[] bytes = value.getValue();
    writeElement(value.getType(), bytes, 0, bytes.length);
    return length;
  }

  /** Counter32, Gauge32/Unsigned32 and TimeTicks, by the value's type. */
  public int encode(SnmpUInt value) throws SnmpEncodingException
  {
    long v = value.getValue();
    // Only the low 32 bits of the value are written.
    return encodeUnsigned(value.getType(), new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
  }

  public int encode(SnmpCounter64 value) throws SnmpEncodingException
  {
    // toByteArray may lead with a zero byte; encodeUnsigned strips it and adds one back only when
    // needed.
    return encodeUnsigned(70, value.getValue().toByteArray());
  }

  /**
   * The first two sub-identifiers share one number (40 * first + second); each number is written
   * in base 128, high groups first, with the top bit set on all but the last byte.
   */
  public int encode(SnmpOID oid) throws SnmpEncodingException
  {
    int n = oid.getLength();
    // The first two arcs make one number, so n arcs need n - 1 numbers, at least one.
    long[] numbers = new long[Math.max(n - 1, 1)];
    // An empty OID encodes as 0 and a single arc as arc * 40. Example: 1.3.6 gives 43, 6, written
    // 2B 06.
    numbers[0] = n == 0 ? 0 : n == 1 ? oid.get(0) * 40 : oid.get(0) * 40 + oid.get(1);
    for (int i = 2; i < n; i++)
    {
      numbers[i - 1] = oid.get(i);
    }
    // A 64-bit number needs at most 10 groups of 7 bits.
    byte[] content = new byte[numbers.length * 10];
    int len = 0;
    for (int i = 0; i < numbers.length; i++)
    {
      long v = numbers[i];
      int groups = 1;
      while (groups < 10 && (v >>> (7 * groups)) != 0)
      {
        groups++;
      }
      for (int g = groups - 1; g >= 0; g--)
      {
        // Example: 300 is 2 * 128 + 44, written 82 2C.
        content[len++] = (byte) (((v >>> (7 * g)) & 0x7F) | (g > 0 ? 0x80 : 0));
      }
    }
    writeElement(6, content, 0, len);
    return length;
  }

  public int encodeEndOfMibView(SnmpDataType value) throws SnmpEncodingException
  {
    // Exception values have empty content: the tag, then length 0.
    writeByte(0x82);
    writeByte(0);
    return length;
  }

  public int encodeNoSuchObject(SnmpDataType value) throws SnmpEncodingException
  {
    writeByte(0x80);
    writeByte(0);
    return length;
  }

  public int encodeNoSuchInstance(SnmpDataType value) throws SnmpEncodingException
  {
    writeByte(0x81);
    writeByte(0);
    return length;
  }

  void encodeVarBinds(SnmpVarBind[] binds) throws SnmpEncodingException
  {
    startSequence();
    for (int i = 0; i < binds.length; i++)
    {
      startSequence();
      encode(binds[i].getName());
      SnmpDataType value = binds[i].getValue();
      // A binding without a value is sent as NULL.
      if (value == null)
      {
        encodeNull();
      }
      else
      {
        value.encode(this);
      }
      endSequence();
    }
    endSequence();
  }

  /**
   * The PDU alone, tagged by its command (e.g. 0xA0 Get, 0xA2 Response, 0xA5 GetBulk, whose
   * non-repeaters and max-repetitions stand in the error fields).
   */
  public int encode(SnmpPdu pdu) throws SnmpEncodingException
  {
    // The command is a signed byte; masking restores the tag, e.g. -96 gives 0xA0.
    startConstructed(pdu.getCommand() & 0xFF);
    encodeInteger(pdu.getRequestID());
    encodeInteger(pdu.getErrorStatus());
    encodeInteger(pdu.getErrorIndex());
    encodeVarBinds(pdu.getVarBinds());
    endSequence();
    return length;
  }

  /** The SNMPv1 Trap-PDU alone (tag 0xA4). */
  public int encode(SnmpV1Trap trap) throws SnmpEncodingException
  {
    startConstructed(0xA4);
    encode(trap.getEnterprise());
    encode(trap.getIpAddress());
    encodeInteger(trap.getGeneric());
    encodeInteger(trap.getSpecific());
    long ticks = trap.getTimestamp();
    // Only the low 32 bits of the timestamp are written, as TimeTicks (67).
    encodeUnsigned(67, new byte[] {(byte) (ticks >> 24), (byte) (ticks >> 16), (byte) (ticks >> 8), (byte) ticks});
    encodeVarBinds(trap.getVarBinds());
    endSequence();
    return length;
  }

  /** A whole SNMPv1 trap message with the given community. */
  public int encodeMessage(SnmpV1Trap trap, String community) throws SnmpEncodingException
  {
    startSequence();
    encodeInteger(0);
    encodeOctetString(new SnmpOctetString(community).getValue());
    encode(trap);
    endSequence();
    return length;
  }

  public int encodeV1Trap(SnmpV1Trap trap, String community) throws SnmpEncodingException
  {
    return encodeMessage(trap, community);
  }

  public int encodeMessage(SnmpPdu pdu, int version, String readCommunity, String writeCommunity)
      throws SnmpEncodingException
  {
    return encodePdu(pdu, version, readCommunity, writeCommunity, false);
  }

  public int encodePdu(SnmpPdu pdu, int version, String readCommunity, String writeCommunity)
      throws SnmpEncodingException
  {
    return encodePdu(pdu, version, readCommunity, writeCommunity, false);
  }

  /**
   * Version 0 or 1: the whole message, with the write community for a SetRequest and the read
   * community otherwise. Version 3: the scoped PDU, with the PDU's context.
   * @param bulk the PDU answers a GetBulk: when it does not fit, trailing bindings are left out
   *             (RFC 3416, 4.2.3) instead of failing
   * @throws SnmpBufferOverflowException when the message is too large
   */
  public int encodePdu(SnmpPdu pdu, int version, String readCommunity, String writeCommunity, boolean bulk)
      throws SnmpEncodingException
  {
    // Saved so a failed attempt can be rolled back to this point.
    int start = length;
    int startDepth = depth;
    try
    {
      startSequence();
      if (version == 3)
      {
        byte[] engineID = pdu.getContextEngineID();
        // A missing engine ID is sent as an empty string.
        encodeOctetString(engineID == null ? new byte[0] : engineID);
        encodeOctetString(new SnmpOctetString(pdu.getContextName()).getValue());
      }
      else
      {
        // -93 is SetRequest (0xA3 as a byte); without a write community the read one is used.
        String community = pdu.getCommand() == -93 && writeCommunity != null ? writeCommunity : readCommunity;
        encodeInteger(version);
        encodeOctetString(new SnmpOctetString(community).getValue());
      }
      encode(pdu);
      endSequence();
    }
    catch (SnmpBufferOverflowException ex)
    {
      // Drops the partial output and any sequences it left open.
      length = start;
      depth = startDepth;
      // Only a GetBulk answer with bindings left may shrink; everything else fails.
      if (!bulk || pdu.getVarBindCount() == 0)
      {
        throw ex;
      }
      // Removes the last binding from the caller's PDU and encodes everything again; each retry
      // drops one more.
      pdu.removeVarBind(pdu.getVarBindCount() - 1);
      return encodePdu(pdu, version, readCommunity, writeCommunity, true);
    }
    return length;
  }
}
