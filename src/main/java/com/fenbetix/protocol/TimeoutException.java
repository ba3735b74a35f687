package com.fenbetix.protocol;

import java.io.IOException;

/**
 * Thrown when a request gets no answer in time; an IOException so that senders declaring only
 * IOException can throw it.
 */
public class TimeoutException extends IOException
{
  public TimeoutException()
  {
    // Every instance has this fixed message and no cause.
    super("Request timed out");
  }
}
