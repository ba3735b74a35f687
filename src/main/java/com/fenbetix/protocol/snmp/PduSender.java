package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class PduSender
{
  public static void sendPdu(SnmpPdu pdu, SnmpMessage msg,
                             DatagramSocket sock, InetAddress address, int port,
                             byte[] engineID, int eTime, int engineBoots,
                             SnmpSessionContext sessionContext, boolean noBulk)
      throws IOException
  {
    if (sock == null)
    {
      return;
    }
    byte[] data = null;
    int size = 0;
    pdu.setContextEngineID(engineID);
    // Setup the contextName
    String ctxtName = msg.getContextName();
    if (ctxtName == null)
    {
      ctxtName = "";
    }
    pdu.setContextName(ctxtName);
    SnmpMessage snmpMsg = new SnmpMessage(pdu);
    UsmUser user = sessionContext.findUser(msg.getUserName(),
                                                 engineID);
    if (user == null)
    {
      user = new UsmUser(msg.getUserName(), null,
                                   (byte) 0,
                                   null, null, engineID);
    }
    try
    {
      snmpMsg.secParams.engineTime = eTime;
      snmpMsg.secParams.engineBoots = engineBoots;
      size = snmpMsg.encodeMessage(engineID, eTime, engineBoots,
                                   sessionContext, user,
                                   msg.getSecurityLevel(), msg.getMsgID(),
                                   noBulk);
      data = snmpMsg.getResult();
    }
    catch (SnmpEncodingException ex)
    {
      Logger.error(ex);
    }
    // level 0 is debug
    if (Logger.getLevelInt() == 0)
    {
      Logger.debug("SEND data length = " + size + ", to " + address);
      Logger.hexDump(data, 0, size);
    }
    DatagramPacket pkt = new DatagramPacket(data, size, address, port);
    if (sock != null)
    {
      sock.send(pkt);
    }
  }

  protected static void sendPdu(SnmpPdu pdu, DatagramSocket sock, InetAddress address, int port, boolean noBulk)
      throws IOException
  {
    if (sock == null)
    {
      return;
    }
    byte[] data = null;
    int size = 0;
    int version = pdu.getVersion();
    String community = pdu.getCommunity();
    BerEncoder encoder = new BerEncoder();
    try
    {
      encoder.encodePdu(pdu, version, community, null, noBulk);
    }
    catch (SnmpBufferOverflowException ex) //too large to send
    {
      pdu.removeAllVarBinds();
      pdu.setErrorStatus(1); // tooBig
      try
      {
        encoder.reset();
        encoder.encodePdu(pdu, version, community, null, noBulk);
      }
      catch (SnmpEncodingException ex1)
      {
        Logger.error(ex1);
        return;
      }
    }
    catch (SnmpEncodingException ex) //set genErr as the error, also send the message
    {
      Logger.error(ex);
      try
      {
        pdu.setErrorStatus(5); // genErr
        encoder.reset();
        encoder.encodePdu(pdu, version, community, null, noBulk);
      }
      catch (Exception ex1)
      {
        Logger.error(ex1);
      }
    }
    data = encoder.getBuffer();
    size = encoder.getLength();
    // level 0 is debug
    if (Logger.getLevelInt() == 0)
    {
      Logger.debug("SEND data length = " + size + ", to " + address);
      Logger.hexDump(data, 0, size);
    }
    DatagramPacket pkt = new DatagramPacket(data, size, address, port);
    if (sock != null)
    {
      sock.send(pkt);
    }
  }
}
