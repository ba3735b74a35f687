package com.fenbetix.protocol.snmp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads BER encoded SNMP messages and values from the first len bytes of a buffer, from position
 * 0 on. Every read checks that the element lies within those bytes and throws
 * SnmpDecodingException otherwise. decodeHeader() leaves the tag and the content length of the
 * element it read in {@link #tag} and {@link #length}.
 * <p>Decoded PDUs: 0xA4 gives an SnmpV1Trap, 0xA7 an SnmpTrap (type -89), 0xA6 an SnmpTrap of
 * type -90 (inform), the other PDU tags an SnmpPdu whose command is the tag.
 */
public class BerDecoder
{
  byte[] data;
  int limit;
  int position;
  /** Tag of the element read last by decodeHeader. */
  public int tag;
  /** Content length of the element read last by decodeHeader. */
  public int length;

  public BerDecoder(byte[] data, int len)
  {
    this.data = data;
    // Clamped to the array so reads never run past it; a negative len leaves nothing readable.
    this.limit = Math.min(len, data.length);
  }

  public int getPosition()
  {
    return position;
  }

  /**
   * @return the version field (0 v1, 1 v2c, 3 v3) of the message in the first len bytes
   */
  public static int getSnmpVersion(byte[] data, int len) throws SnmpDecodingException
  {
    BerDecoder decoder = new BerDecoder(data, len);
    decoder.readSequence();
    return decoder.readInteger();
  }

  /**
   * Reads the tag and the length of the next element.
   * @return the position of its content
   */
  public int decodeHeader() throws SnmpDecodingException
  {
    if (position + 2 > limit)
    {
      throw new SnmpDecodingException("Truncated data at " + position);
    }
    tag = data[position++] & 0xFF;
    int len = data[position++] & 0xFF;
    // Long form: the low 7 bits count the length bytes that follow, at most 4. Example: 82 01 00
    // gives 256.
    if (len > 0x80)
    {
      int n = len & 0x7F;
      if (n > 4 || position + n > limit)
      {
        throw new SnmpDecodingException("Bad length at " + (position - 1));
      }
      len = 0;
      for (int i = 0; i < n; i++)
      {
        len = (len << 8) | (data[position++] & 0xFF);
      }
    }
    else if (len == 0x80)
    {
      // 0x80 announces an indefinite length; this reader needs definite lengths.
      throw new SnmpDecodingException("Indefinite length at " + (position - 1));
    }
    // Four length bytes can overflow into a negative int. The content must fit in the bytes left,
    // so later reads of length bytes stay within limit.
    if (len < 0 || len > limit - position)
    {
      throw new SnmpDecodingException("Bad length " + len + " at " + position);
    }
    length = len;
    return position;
  }

  void expect(int expectedTag) throws SnmpDecodingException
  {
    decodeHeader();
    if (tag != expectedTag)
    {
      throw new SnmpDecodingException("Expected tag " + expectedTag + " but found " + tag + " at " + position);
    }
  }

  /** Reads the header of a SEQUENCE; its content follows. */
  public int readSequence() throws SnmpDecodingException
  {
    expect(0x30);
    return length;
  }

  byte[] readContent()
  {
    // No bounds check here; decodeHeader already made sure length bytes remain.
    byte[] content = new byte[length];
    System.arraycopy(data, position, content, 0, length);
    position += length;
    return content;
  }

  long readSigned(int maxBytes) throws SnmpDecodingException
  {
    if (length < 1 || length > maxBytes)
    {
      throw new SnmpDecodingException("Bad integer length " + length + " at " + position);
    }
    // The first byte is sign-extended, so negative values come out right. Example: FF 7F gives
    // -129.
    long value = data[position];
    for (int i = 1; i < length; i++)
    {
      value = (value << 8) | (data[position + i] & 0xFF);
    }
    position += length;
    return value;
  }

  public int readInteger() throws SnmpDecodingException
  {
    expect(2);
    return (int) readSigned(4);
  }


  public byte[] readOctetString() throws SnmpDecodingException
  {
    expect(4);
    return readContent();
  }

  /** @return the next element whole: tag, length and content */
  public byte[] readElement() throws SnmpDecodingException
  {
    int start = position;
    decodeHeader();
    position += length;
    byte[] element = new byte[position - start];
    System.arraycopy(data, start, element, 0, element.length);
    return element;
  }


  /** Content of an unsigned 32-bit value: up to 4 bytes, or 5 with a leading zero. */
  long readUnsigned32() throws SnmpDecodingException
  {
    // Five bytes allow a leading zero: 00 FF FF FF FF gives 4294967295. Negatives and values above
    // 32 bits are rejected.
    long value = readSigned(5);
    if (value < 0 || value > 0xFFFFFFFFL)
    {
      throw new SnmpDecodingException("Unsigned value out of range: " + value);
    }
    return value;
  }

  SnmpOID readOIDContent() throws SnmpDecodingException
  {
    if (length < 1)
    {
      throw new SnmpDecodingException("Empty OBJECT IDENTIFIER at " + position);
    }
    int end = position + length;
    // Each byte ends at most one sub-identifier and the first one splits into two arcs, so length
    // + 1 slots always suffice.
    int[] arcs = new int[length + 1];
    int count = 0;
    while (position < end)
    {
      long v = 0;
      int b;
      do
      {
        // Stops at a truncated sub-identifier whose last byte still has the top bit. Checking v
        // before the shift keeps it at most 0xFFFFFFFF.
        if (position >= end || v > 0x1FFFFFFL)
        {
          throw new SnmpDecodingException("Bad sub-identifier at " + position);
        }
        b = data[position++] & 0xFF;
        v = (v << 7) | (b & 0x7F);
      }
      while ((b & 0x80) != 0);
      if (count == 0)
      {
        // The first number holds two arcs: below 40 it is 0.v, below 80 1.(v-40), else 2.(v-80).
        // Example: 43 gives 1.3.
        int first = v < 40 ? 0 : v < 80 ? 1 : 2;
        arcs[count++] = first;
        v -= first * 40;
      }
      if (v > 0xFFFFFFFFL)
      {
        throw new SnmpDecodingException("Sub-identifier too big at " + position);
      }
      arcs[count++] = (int) v;
    }
    int[] value = new int[count];
    System.arraycopy(arcs, 0, value, 0, count);
    return new SnmpOID(value);
  }

  SnmpOID readOID() throws SnmpDecodingException
  {
    expect(6);
    return readOIDContent();
  }

  /**
   * Reads one value of a variable binding.
   */
  SnmpDataType readValue() throws SnmpDecodingException
  {
    decodeHeader();
    switch (tag)
    {
      case 2:
        return new SnmpInt((int) readSigned(4));
      case 4:
        return new SnmpOctetString(readContent());
      case 5:
        position += length;
        return new SnmpNull();
      case 6:
        return readOIDContent();
      case 64:
        return new SnmpIpAddress(readContent());
      case 65:
        return new SnmpCounter32(readUnsigned32());
      case 66:
        return new SnmpGauge32(readUnsigned32());
      case 67:
        return new SnmpTimeTicks(readUnsigned32());
      case 68:
        return new SnmpOpaque(readContent());
      case 70:
        if (length < 1 || length > 9)
        {
          throw new SnmpDecodingException("Bad Counter64 length " + length + " at " + position);
        }
        // BigInteger reads two's complement, so a set top bit without a leading zero gives a
        // negative, which is rejected.
        BigInteger v = new BigInteger(readContent());
        if (v.signum() < 0 || v.bitLength() > 64)
        {
          throw new SnmpDecodingException("Counter64 out of range: " + v);
        }
        return new SnmpCounter64(v);
      // Exception values; their content is skipped.
      case 0x80:
        position += length;
        return SnmpDataType.NO_SUCH_OBJECT_OBJECT;
      case 0x81:
        position += length;
        return SnmpDataType.NO_SUCH_INSTANCE_OBJECT;
      case 0x82:
        position += length;
        return SnmpDataType.END_OF_MIB_VIEW_OBJECT;
      default:
        throw new SnmpDecodingException("Unknown type " + tag + " at " + position);
    }
  }

  void readVarBinds(VarBindContainer container) throws SnmpDecodingException
  {
    readSequence();
    int end = position + length;
    while (position < end)
    {
      readSequence();
      int bindEnd = position + length;
      SnmpOID name = readOID();
      SnmpDataType value = readValue();
      // A binding must end exactly where its own SEQUENCE ends; leftover or overrunning bytes are
      // rejected.
      if (position != bindEnd)
      {
        throw new SnmpDecodingException("Bad variable binding length at " + position);
      }
      container.addVarBind(new SnmpVarBind(name, value));
    }
    if (position != end)
    {
      throw new SnmpDecodingException("Bad variable bindings length at " + position);
    }
  }

  /**
   * Reads a PDU.
   * @param scoped the PDU comes from an SNMPv3 scoped PDU (its version is set to 3)
   */
  public SnmpDataType readPdu(boolean scoped) throws SnmpDecodingException
  {
    decodeHeader();
    int pduTag = tag;
    int end = position + length;
    SnmpDataType result;
    if (pduTag == 0xA4)
    {
      SnmpV1Trap trap = new SnmpV1Trap();
      trap.enterprise = readOID();
      expect(64);
      trap.ipAddress = new SnmpIpAddress(readContent());
      trap.generic = readInteger();
      trap.specific = readInteger();
      expect(67);
      trap.timestamp = readUnsigned32();
      readVarBinds(trap);
      result = trap;
    }
    else if (pduTag >= 0xA0 && pduTag <= 0xA8)
    {
      SnmpPdu pdu = pduTag == 0xA6 || pduTag == 0xA7 ? new SnmpTrap() : new SnmpPdu();
      // Stored as a signed byte: 0xA0 becomes -96, 0xA3 becomes -93.
      pdu.setCommand((byte) pduTag);
      pdu.setRequestID(readInteger());
      pdu.setErrorStatus(readInteger());
      pdu.setErrorIndex(readInteger());
      readVarBinds(pdu);
      if (scoped)
      {
        // decode() later replaces this with the message's version field.
        pdu.setVersion(3);
      }
      result = pdu;
    }
    else
    {
      throw new SnmpDecodingException("Unknown PDU type " + pduTag);
    }
    if (position != end)
    {
      throw new SnmpDecodingException("Bad PDU length at " + position);
    }
    return result;
  }


  /**
   * Reads a whole v1 or v2c message: version, community and PDU. The PDU (or v1 trap) carries
   * the version and the community.
   */
  public SnmpDataType decode(boolean scoped) throws SnmpDecodingException
  {
    readSequence();
    int version = readInteger();
    // ISO-8859-1 maps each byte to one char, so any community bytes decode and keep their values.
    String community = new String(readOctetString(), StandardCharsets.ISO_8859_1);
    SnmpDataType pdu = readPdu(scoped);
    // A v1 trap keeps only the community, not the version.
    if (pdu instanceof SnmpPdu)
    {
      ((SnmpPdu) pdu).setVersion(version);
      ((SnmpPdu) pdu).setCommunity(community);
    }
    else
    {
      ((SnmpV1Trap) pdu).setCommunity(community);
    }
    return pdu;
  }

  public SnmpDataType decodePdu(boolean scoped) throws SnmpDecodingException
  {
    return decode(scoped);
  }
}
