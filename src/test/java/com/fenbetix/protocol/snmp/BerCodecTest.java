/*
 * Checks the BER codec both ways: each value is encoded with BerEncoder and compared byte for byte
 * with its standard encoding, then read back through BerDecoder, which must use up the whole
 * buffer. Nested sequences cover long-form lengths. A fixed v2c GetRequest covers message decoding
 * up to the expiry refusal. Truncated or malformed lengths must raise SnmpDecodingException.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.*;

import org.junit.Test;

public class BerCodecTest
{
  static byte[] bytes(int... values)
  {
    byte[] b = new byte[values.length];
    for (int i = 0; i < values.length; i++)
    {
      b[i] = (byte) values[i];
    }
    return b;
  }

  static byte[] encode(SnmpDataType value) throws Exception
  {
    BerEncoder encoder = new BerEncoder();
    value.encode(encoder);
    return encoder.getBytes();
  }

  static SnmpDataType decode(byte[] encoded) throws Exception
  {
    BerDecoder decoder = new BerDecoder(encoded, encoded.length);
    SnmpDataType value = decoder.readValue();
    // Fails when bytes are left unread, so a decoder that stops short of the stated length cannot
    // pass.
    assertEquals(encoded.length, decoder.getPosition());
    return value;
  }

  /** Encodes to the expected bytes and decodes back to the same type and text. */
  static void roundTrip(SnmpDataType value, byte[] expected) throws Exception
  {
    assertArrayEquals(value.toString(), expected, encode(value));
    SnmpDataType decoded = decode(expected);
    assertEquals(value.getType(), decoded.getType());
    assertEquals(value.toString(), decoded.toString());
  }

  @Test
  public void valuesWithoutLicenceCheckEncodeToKnownBytesAndDecodeBack() throws Exception
  {
    roundTrip(new SnmpInt(0), bytes(0x02, 0x01, 0x00));
    // 128 needs two content bytes: 0x80 alone would read as negative in two's complement, so a
    // 0x00 sign byte leads.
    roundTrip(new SnmpInt(128), bytes(0x02, 0x02, 0x00, 0x80));
    roundTrip(new SnmpInt(-129), bytes(0x02, 0x02, 0xFF, 0x7F));
    roundTrip(new SnmpInt(Integer.MIN_VALUE), bytes(0x02, 0x04, 0x80, 0x00, 0x00, 0x00));
    roundTrip(new SnmpOctetString("public"), bytes(0x04, 0x06, 'p', 'u', 'b', 'l', 'i', 'c'));
    roundTrip(new SnmpOID(".1.3.6.1.2.1.1.3.0"), bytes(0x06, 0x08, 0x2B, 0x06, 0x01, 0x02, 0x01, 0x01, 0x03, 0x00));
    // The top 32-bit arc 4294967295 takes five base-128 bytes, each but the last with its high bit
    // set. The first two arcs 1.3 share the single byte 0x2B (40×1+3).
    roundTrip(new SnmpOID(".1.3.6.1.4.1.4294967295"),
        bytes(0x06, 0x0A, 0x2B, 0x06, 0x01, 0x04, 0x01, 0x8F, 0xFF, 0xFF, 0xFF, 0x7F));
    roundTrip(new SnmpIpAddress("127.0.0.1"), bytes(0x40, 0x04, 0x7F, 0x00, 0x00, 0x01));
    roundTrip(new SnmpOpaque(bytes(0x01, 0xA2)), bytes(0x44, 0x02, 0x01, 0xA2));
    roundTrip(new SnmpCounter64(1), bytes(0x46, 0x01, 0x01));
    // -1L stands for 2^64-1 unsigned, so it needs nine content bytes: a 0x00 sign byte, then eight
    // 0xFF.
    roundTrip(new SnmpCounter64(-1L), bytes(0x46, 0x09, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF));
    assertEquals("18446744073709551615", new SnmpCounter64(-1L).toString());

    // BITS travel as an OCTET STRING; bit 0 is the top bit of the first octet.
    SnmpBits bits = new SnmpBits();
    // 0x50 is 01010000, so bits 1 and 3 are set, counting from the top bit.
    bits.setValue(bytes(0x50));
    assertEquals("{1, 3}", bits.toString());
    assertArrayEquals(bytes(0x04, 0x01, 0x50), encode(bits));
    // The wire has no BITS tag, so the decoder returns a plain SnmpOctetString.
    assertArrayEquals(bytes(0x50), ((SnmpOctetString) decode(bytes(0x04, 0x01, 0x50))).getValue());

    // a request's NULL values are value objects: GetBulk reads their type
    roundTrip(new SnmpNull(), bytes(0x05, 0x00));
    // assertSame: the 0x82 exception value decodes to one shared instance, not a new object.
    assertSame(SnmpDataType.END_OF_MIB_VIEW_OBJECT, decode(bytes(0x82, 0x00)));
  }

  @Test
  public void nestedSequencesGetLongFormLengths() throws Exception
  {
    byte[] content = new byte[200];
    content[199] = 7;
    BerEncoder encoder = new BerEncoder();
    encoder.startSequence();
    encoder.encodeInteger(5);
    encoder.startSequence();
    encoder.encodeOctetString(content);
    encoder.endSequence();
    encoder.endSequence();
    byte[] encoded = encoder.getBytes();
    // Four headers of three bytes each: every length here is over 127, so each takes the long form
    // 0x81 plus one length byte.
    assertEquals(3 + 3 + 3 + 3 + 200, encoded.length);
    // The lengths nest: 0xC8 is the 200 content bytes, 0xCB is 3+200, and 0xD1 is 3+3+203 = 209.
    assertArrayEquals(bytes(0x30, 0x81, 0xD1, 0x02, 0x01, 0x05, 0x30, 0x81, 0xCB, 0x04, 0x81, 0xC8),
        java.util.Arrays.copyOf(encoded, 12));

    BerDecoder decoder = new BerDecoder(encoded, encoded.length);
    assertEquals(0xD1, decoder.readSequence());
    assertEquals(5, decoder.readInteger());
    decoder.readSequence();
    assertArrayEquals(content, decoder.readOctetString());
    assertEquals(encoded.length, decoder.getPosition());
  }

  /** A v2c GetRequest for sysUpTime.0 with community "public". */
  static final byte[] GET_REQUEST = bytes(0x30, 0x26, 0x02, 0x01, 0x01, 0x04, 0x06, 'p', 'u', 'b', 'l', 'i', 'c',
      0xA0, 0x19, 0x02, 0x01, 0x01, 0x02, 0x01, 0x00, 0x02, 0x01, 0x00,
      0x30, 0x0E, 0x30, 0x0C, 0x06, 0x08, 0x2B, 0x06, 0x01, 0x02, 0x01, 0x01, 0x03, 0x00, 0x05, 0x00);

  @Test
  public void messageDecodeIsRefusedByTheExpiryCheck() throws Exception
  {
    // The version is read without a full decode; v2c carries version number 1 on the wire.
    assertEquals(1, BerDecoder.getSnmpVersion(GET_REQUEST, GET_REQUEST.length));
    try
    {
      SnmpPdu.decodePdu(GET_REQUEST, GET_REQUEST.length);
      fail("PDU decoded past the expiry check");
    }
    catch (RuntimeException expected)
    {
      assertTrue(expected.getMessage(), expected.getMessage().startsWith("License expired"));
    }
  }

  static void assertRejected(byte[] data, int len)
  {
    try
    {
      // A successful decode, or any exception other than SnmpDecodingException, fails the test.
      new BerDecoder(data, len).decodePdu(false);
      fail("decoded " + len + " bytes");
    }
    catch (SnmpDecodingException expected)
    {
    }
  }

  @Test
  public void truncatedInputIsRejected() throws Exception
  {
    // Every cut is caught by a length check before any PDU object is built.
    for (int len = 0; len < GET_REQUEST.length; len++)
    {
      assertRejected(GET_REQUEST, len);
    }
  }

  @Test
  public void badLengthsAreRejected() throws Exception
  {
    byte[] tooLong = GET_REQUEST.clone();
    // 0x27 claims 39 content bytes where only 38 follow.
    tooLong[1] = 0x27;
    assertRejected(tooLong, tooLong.length);
    assertRejected(bytes(0x30, 0x80, 0x02, 0x01, 0x01, 0x00, 0x00), 7);              // indefinite form
    assertRejected(bytes(0x30, 0x85, 0x00, 0x00, 0x00, 0x00, 0x03, 0x02, 0x01, 0x01), 10); // 5 length bytes
    assertRejected(bytes(0x30, 0x02, 0x02, 0x00), 4);                                // empty INTEGER
    assertRejected(bytes(0x30, 0x07, 0x02, 0x05, 0x01, 0x02, 0x03, 0x04, 0x05), 9);  // INTEGER over 32 bits
    try
    {
      decode(bytes(0x06, 0x02, 0x2B, 0x86));                                         // OID ends mid sub-identifier
      fail();
    }
    catch (SnmpDecodingException expected)
    {
    }
  }
}
