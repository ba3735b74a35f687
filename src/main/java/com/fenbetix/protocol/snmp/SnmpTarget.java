/*
 * Holds the address and the read and write communities of one SNMP peer, along with a protocol
 * version. It is Serializable, so a whole target can be stored or passed along as it is.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Target;

import java.io.Serializable;

/**
 * An SNMP agent or manager to talk to: address, communities and version (0 v1, 1 v2c, 3 v3).
 */
public class SnmpTarget implements Target, Serializable
{
  String host;
  int port;
  String readCommunity;
  String writeCommunity;
  /**
   * The four-argument constructor never sets this, so a target built with it keeps 1, which is
   * v2c.
   */
  int version = 1;

  public SnmpTarget(String host, int port, String readCommunity, String writeCommunity)
  {
    this.host = host;
    this.port = port;
    this.readCommunity = readCommunity;
    this.writeCommunity = writeCommunity;
  }

  public SnmpTarget(String host, int port, String readCommunity, String writeCommunity, int version)
  {
    this(host, port, readCommunity, writeCommunity);
    // This runs after the chained constructor, so the given version replaces the default of 1.
    this.version = version;
  }

  public String getHost()
  {
    return host;
  }

  public int getPort()
  {
    return port;
  }

  public String getReadCommunity()
  {
    return readCommunity;
  }

  public String getWriteCommunity()
  {
    return writeCommunity;
  }
}
