package com.fenbetix.protocol;

/**
 * Receives the messages a {@link ListenerManager} passes on.
 */
public interface Listener
{
  /**
   * @param source the object that notified (the session or manager)
   * @param msg    the received message
   */
  void handleMsg(Object source, Msg msg);
}
