/*
 * Checks that non-printable octet strings print as space-separated 0x tokens that getBytes parses
 * back, and that plain text prints as itself. Also checks IP address printing and validation.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.*;

import org.junit.Test;

public class SnmpOctetStringTest
{
  @Test
  public void binaryPrintsAsHexTokensThatGetBytesReadsBack()
  {
    byte[] secret = new byte[32];
    for (int i = 0; i < secret.length; i++)
    {
      secret[i] = (byte) (i * 9);
    }
    String text = new SnmpOctetString(secret).toString();
    assertTrue(text, text.startsWith("0x00 0x09 0x12 "));
    // 32 tokens of 4 characters, the form the agent config recognises as an encrypted secret
    assertEquals(32 * 5 - 1, text.length());
    assertArrayEquals(secret, SnmpOctetString.getBytes(text));

    assertEquals("public", new SnmpOctetString("public").toString());
    // A token that is not valid hex makes getBytes return the text's own bytes.
    assertArrayEquals("0x1G".getBytes(), SnmpOctetString.getBytes("0x1G"));
    assertEquals("127.0.0.1", new SnmpIpAddress(new byte[] {127, 0, 0, 1}).toString());
    assertFalse(SnmpIpAddress.isValidIpAddress("256.0.0.1"));
    assertFalse(SnmpIpAddress.isValidIpAddress("1.2.3"));
  }
}
