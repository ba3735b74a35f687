package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * An SNMP engine as USM knows it (RFC 3414): its engine ID, boots and time, and the address it
 * is reached at. The engine time runs on from the last value set.
 */
public class SnmpEngine implements Serializable
{
  String host;
  int port;
  byte[] engineID;
  int engineBoots;
  // the clock second at which the engine time was 0
  long timeBase;
  int latestReceivedEngineTime;

  public SnmpEngine(byte[] engineID)
  {
    this(engineID, 0, 0, null, 0);
  }

  public SnmpEngine(String host, int port, byte[] engineID)
  {
    this(engineID, 0, 0, host, port);
  }

  public SnmpEngine(byte[] engineID, int engineBoots, int engineTime, String host, int port)
  {
    // The array is kept, not copied; later changes to it show here.
    this.engineID = engineID;
    this.engineBoots = engineBoots;
    this.host = host;
    this.port = port;
    // Called last; it sets both the time base and latestReceivedEngineTime.
    setEngineTime(engineTime);
  }

  public String getHost()
  {
    return host;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public int getPort()
  {
    return port;
  }

  public byte[] getEngineID()
  {
    return engineID;
  }

  public void setEngineID(byte[] engineID)
  {
    this.engineID = engineID;
  }

  public int getEngineBoots()
  {
    return engineBoots;
  }

  public void setEngineBoots(int engineBoots)
  {
    this.engineBoots = engineBoots;
  }

  /**
   * The engine time now: the last value set plus the seconds passed since.
   */
  public int getEngineTime()
  {
    // With timeBase 958 and the clock at second 1000 this returns 42; moving the system clock
    // moves it too.
    return (int) (System.currentTimeMillis() / 1000 - timeBase);
  }

  public void setEngineTime(int engineTime)
  {
    // Storing the start keeps the time counting: setting 42 at clock second 1000 gives timeBase
    // 958.
    timeBase = System.currentTimeMillis() / 1000 - engineTime;
    latestReceivedEngineTime = engineTime;
  }

  /**
   * The last engine time set, as received from the engine (latestReceivedEngineTime of RFC 3414).
   */
  public int getLatestReceivedEngineTime()
  {
    return latestReceivedEngineTime;
  }
}
