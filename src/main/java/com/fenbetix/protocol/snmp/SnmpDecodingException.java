package com.fenbetix.protocol.snmp;

/**
 * Received data is not a valid BER encoded SNMP message. The code is handed on to ErrorMsg
 * (9 for a plain decoding error).
 */
public class SnmpDecodingException extends Exception
{
  int errorCode = 9;

  public SnmpDecodingException(String message)
  {
    super(message);
  }

  /**
   * errorCode replaces the default 9 that is handed on to ErrorMsg.
   */
  public SnmpDecodingException(String message, int errorCode)
  {
    super(message);
    this.errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return errorCode;
  }
}
