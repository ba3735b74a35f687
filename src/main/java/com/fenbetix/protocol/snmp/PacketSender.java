package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Sends an encoded packet to a destination (UdpSender sends it as a datagram).
 */
public interface PacketSender
{
  /**
   * Sends the first len bytes of buffer to destAddr at destPort.
   */
  void send(InetAddress destAddr, int destPort, byte[] buffer, int len) throws IOException;
}
