package com.fenbetix.protocol.snmp;

/**
 * Error status and index of a request being processed. NO_ERROR and REJECT_PACKET are compared
 * by identity.
 */
public class SnmpError
{
  /**
   * A new SnmpError() is also error free but is not NO_ERROR under an identity check.
   */
  public static final SnmpError NO_ERROR = new SnmpError();
  /**
   * Status 5 is genErr.
   */
  public static final SnmpError REJECT_PACKET = new SnmpError(5, 0);

  int errorStatus;
  int errorIndex;

  public SnmpError()
  {
  }

  public SnmpError(int errorStatus, int errorIndex)
  {
    this.errorStatus = errorStatus;
    this.errorIndex = errorIndex;
  }

  public int getErrorStatus()
  {
    return errorStatus;
  }

  public int getErrorIndex()
  {
    return errorIndex;
  }

  public boolean isErrorFree()
  {
    return errorStatus == 0;
  }
}
