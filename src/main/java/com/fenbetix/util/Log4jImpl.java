/*
 * Adapts the log4j logger named "com.fenbetix" to the AppLogger interface. One instance is created
 * when the class loads and handed out by getLogger, and each logging method forwards to the log4j
 * method of the same name and arguments. Levels are mapped between log4j Level objects and integer
 * codes in both directions, so callers can read and set the threshold without using log4j types.
 */
package com.fenbetix.util;

import org.apache.log4j.Level;

final class Log4jImpl implements AppLogger
{
  /**
   * A single shared instance over the "com.fenbetix" logger.
   */
  static AppLogger instance = new Log4jImpl();
  /**
   * Loggers are looked up by name, so this is the same logger any other code gets for
   * "com.fenbetix"; a level set here also applies to its child loggers that set none of their own.
   */
  org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("com.fenbetix");

  /**
   * Private, so the static instance is the only one.
   */
  private Log4jImpl()
  {
  }

  public static AppLogger getLogger()
  {
    return instance;
  }

  public void fatal(Object message)
  {
    logger.fatal(message);
  }

  public void fatal(Object message, Throwable t)
  {
    logger.fatal(message, t);
  }

  public void error(Object message)
  {
    logger.error(message);
  }

  public void error(Object message, Throwable t)
  {
    logger.error(message, t);
  }

  public void error(Throwable t)
  {
    // The throwable is passed as both the message and the throwable, so its text and its stack
    // trace are both logged.
    logger.error(t, t);
  }

  public void debug(Object message)
  {
    logger.debug(message);
  }

  public void debug(Object message, Throwable t)
  {
    logger.debug(message, t);
  }

  public void warn(Object message)
  {
    logger.warn(message);
  }

  public void warn(Object message, Throwable t)
  {
    logger.warn(message, t);
  }

  public void info(Object message)
  {
    logger.info(message);
  }

  public void info(Object message, Throwable t)
  {
    logger.info(message, t);
  }

  // Level codes: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off
  public int getLevel()
  {
    // The effective level: the logger's own, else the one it inherits.
    Level level = logger.getEffectiveLevel();
    // With no level found anywhere in the hierarchy, the logger is reported as off.
    if (level == null)
    {
      return 5;
    }
    if (level == Level.DEBUG)
    {
      return 0;
    }
    if (level == Level.INFO)
    {
      return 1;
    }
    if (level == Level.WARN)
    {
      return 2;
    }
    if (level == Level.ERROR)
    {
      return 3;
    }
    if (level == Level.FATAL)
    {
      return 4;
    }
    if (level == Level.OFF)
    {
      return 5;
    }
    // Any level not matched above also yields 5.
    return 5;
  }

  public void setLevel(int level)
  {
    // Codes outside 0 to 5 leave the logger's level unchanged.
    if (level == 0)
    {
      logger.setLevel(Level.DEBUG);
    }
    else if (level == 1)
    {
      logger.setLevel(Level.INFO);
    }
    else if (level == 2)
    {
      logger.setLevel(Level.WARN);
    }
    else if (level == 3)
    {
      logger.setLevel(Level.ERROR);
    }
    else if (level == 4)
    {
      logger.setLevel(Level.FATAL);
    }
    else if (level == 5)
    {
      logger.setLevel(Level.OFF);
    }
  }
}
