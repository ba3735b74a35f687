package com.fenbetix.util;

/**
 * The logging backend behind Logger. Level codes: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off.
 */
interface AppLogger extends DebugOutput
{
  /**
   * Each level has a message form and a form with a Throwable; error also takes a Throwable alone.
   */
  void fatal(Object message);

  void fatal(Object message, Throwable t);

  void error(Object message);

  void error(Object message, Throwable t);

  void error(Throwable t);

  void debug(Object message);

  void debug(Object message, Throwable t);

  void warn(Object message);

  void warn(Object message, Throwable t);

  void info(Object message);

  void info(Object message, Throwable t);

  int getLevel();

  void setLevel(int level);
}
