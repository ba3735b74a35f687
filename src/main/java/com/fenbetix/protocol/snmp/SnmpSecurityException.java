package com.fenbetix.protocol.snmp;

/**
 * An SNMPv3 message failed the user-based security checks (codes 1001-1007).
 */
public class SnmpSecurityException extends SnmpDecodingException
{
  public SnmpSecurityException(String message)
  {
    super(message);
  }

  /**
   * The errorCode is passed on unchanged to SnmpDecodingException.
   */
  public SnmpSecurityException(String message, int errorCode)
  {
    super(message, errorCode);
  }
}
