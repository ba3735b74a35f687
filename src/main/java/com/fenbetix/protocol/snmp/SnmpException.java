package com.fenbetix.protocol.snmp;

/**
 * Unchecked SNMP failure. A request that fails this way is answered with genErr (5).
 */
public class SnmpException extends RuntimeException
{
  /**
   * Always 5 here; no constructor of this class sets another status.
   */
  int errorStatus = 5;

  public SnmpException(String message)
  {
    super(message);
  }

  public int getErrorStatus()
  {
    return errorStatus;
  }
}
