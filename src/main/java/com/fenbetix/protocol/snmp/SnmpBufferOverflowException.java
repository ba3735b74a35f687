package com.fenbetix.protocol.snmp;

/**
 * The encoded message outgrew the largest message the encoder builds; senders answer tooBig.
 */
public class SnmpBufferOverflowException extends SnmpEncodingException
{
  /**
   * Catch this before SnmpEncodingException to tell an oversized message from other encoding
   * failures.
   */
  public SnmpBufferOverflowException(String message)
  {
    super(message);
  }
}
