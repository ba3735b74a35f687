package com.fenbetix.util;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Static logging facade over the log4j backend (logger "com.fenbetix").
 */
public final class Logger
{
  /**
   * The configuration folder, with a trailing separator: the system property
   * com.fenbetix.configDir, else "config" under the working directory.
   */
  public static final String CONFIG_DIR = withSeparator(System.getProperty("com.fenbetix.configDir", "config"));

  /**
   * The log4j configuration file, read from CONFIG_DIR.
   */
  public static final String LOGGER_CONFIG_FILE = "log4j.properties";

  /**
   * Static fields and blocks run in text order, so CONFIG_DIR and log are set before the block
   * below uses them.
   */
  private static final AppLogger log = Log4jImpl.getLogger();

  static
  {
    updateLoggerConfig();
  }

  private Logger()
  {
  }

  private static String withSeparator(String dir)
  {
    // '/' is accepted on every platform, so "config/" stays as it is and "config" gets the
    // platform separator.
    return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir + File.separator;
  }

  /**
   * Reloads the log4j configuration from CONFIG_DIR + LOGGER_CONFIG_FILE. Without that file the
   * current configuration stays.
   */
  public static synchronized void updateLoggerConfig()
  {
    File file = new File(CONFIG_DIR + LOGGER_CONFIG_FILE);
    if (file.isFile())
    {
      // The reset comes first, so settings left out of the file don't carry over from the earlier
      // configuration.
      LogManager.resetConfiguration();
      PropertyConfigurator.configure(file.getPath());
    }
  }

  /**
   * 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off.
   */
  public static int getLevelInt()
  {
    return log.getLevel();
  }

  /**
   * Same codes as getLevelInt; any other value leaves the level unchanged.
   */
  public static void setLevelInt(int level)
  {
    log.setLevel(level);
  }

  public static void debug(Object message)
  {
    log.debug(message);
  }

  public static void debug(String label, Object message)
  {
    log.debug(label + ": " + message);
  }

  public static void info(Object message)
  {
    log.info(message);
  }

  public static void warn(Object message)
  {
    log.warn(message);
  }

  public static void error(Object message)
  {
    log.error(message);
  }

  public static void error(Throwable t)
  {
    log.error(t);
  }

  public static void error(String message, Throwable t)
  {
    log.error(message, t);
  }

  /**
   * Same as error(String, Throwable), with the arguments swapped.
   */
  public static void error(Throwable t, String message)
  {
    log.error(message, t);
  }

  /**
   * Hex dump of buf, without its trailing zero bytes, at debug level.
   */
  public static void hexDump(byte[] buf)
  {
    // Lines reach the logger through its DebugOutput side.
    HexDump.hexDump(buf, System.out, log);
  }

  /**
   * Hex dump of length bytes of buf from offset, at debug level.
   */
  public static void hexDump(byte[] buf, int offset, int length)
  {
    HexDump.hexDump(buf, offset, length, System.out, log);
  }
}
