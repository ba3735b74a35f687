package com.fenbetix.protocol;

/**
 * The remote end a {@link Session} talks to.
 */
public interface Target
{
  String getHost();

  int getPort();
}
