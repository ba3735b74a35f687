package com.fenbetix.protocol;

/**
 * Tells listeners that receiving or decoding failed. Codes: 5 generic failure, 9 decoding error,
 * 1001-1007 SNMPv3 security errors (see RequestContext).
 */
public class ErrorMsg implements Msg
{
  Object source;
  String text;
  Exception exception;
  /**
   * Zero until setErrorCode is called; neither constructor sets it.
   */
  int errorCode;

  public ErrorMsg(Exception exception)
  {
    this.exception = exception;
    // A null exception leaves the text null; toString then shows null.
    this.text = exception == null ? null : exception.toString();
  }

  public ErrorMsg(Object source, String text)
  {
    this.source = source;
    this.text = text;
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public String toString()
  {
    return "Error " + errorCode + ": " + text;
  }
}
