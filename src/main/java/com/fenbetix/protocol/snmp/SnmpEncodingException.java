package com.fenbetix.protocol.snmp;

/**
 * A value or message could not be BER encoded.
 */
public class SnmpEncodingException extends Exception
{
  /**
   * Checked, so every caller of encode must catch or declare it.
   */
  public SnmpEncodingException(String message)
  {
    super(message);
  }
}
