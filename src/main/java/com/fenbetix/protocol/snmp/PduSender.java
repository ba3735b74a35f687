/*
 * Encodes an SnmpPdu into a datagram and hands it to a PacketSender: SNMPv3 replies go through a
 * RequestContext with a USM user, community versions through a BerEncoder. Both methods return
 * without sending when the sender is null, and dump the bytes as hex before sending when the log
 * level is debug.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;

class PduSender
{
  public static void sendPdu(SnmpPdu pdu, RequestContext msg,
                             PacketSender sock, InetAddress address, int port,
                             byte[] engineID, int eTime, int engineBoots,
                             UsmStore sessionContext, boolean noBulk)
      throws IOException
  {
    if (sock == null)
    {
      return;
    }
    byte[] data = null;
    int size = 0;
    // The reply is stamped with the local engine ID and with the request's context name, where a
    // null name becomes empty.
    pdu.setContextEngineID(engineID);
    // Setup the contextName
    String ctxtName = msg.getContextName();
    if (ctxtName == null)
    {
      ctxtName = "";
    }
    pdu.setContextName(ctxtName);
    RequestContext snmpMsg = new RequestContext(pdu);
    // a message that failed to decode early carries no user name
    String userName = msg.getUserName() == null ? "" : msg.getUserName();
    // The user is looked up by name and local engine ID; an unknown name gets a placeholder user
    // built from the name alone, so encoding can still go ahead.
    UsmUser user = sessionContext.lookupUsmUser(userName, engineID);
    if (user == null)
    {
      user = new UsmUser(userName, null,
                                   (byte) 0,
                                   null, null, engineID);
    }
    try
    {
      size = snmpMsg.encodeMessage(engineID, eTime, engineBoots,
                                   sessionContext, user,
                                   msg.getSecurityLevel(), msg.getMsgID(),
                                   noBulk);
      data = snmpMsg.getResult();
    }
    catch (SnmpEncodingException ex)
    {
      // An encoding failure is logged and nothing is sent.
      Logger.error(ex);
      return;
    }
    // level 0 is debug
    if (Logger.getLevelInt() == 0)
    {
      Logger.debug("SEND data length = " + size + ", to " + address);
      Logger.hexDump(data, 0, size);
    }
    sock.send(address, port, data, size);
  }

  protected static void sendPdu(SnmpPdu pdu, PacketSender sock, InetAddress address, int port, boolean noBulk)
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
      // A response that overflows the buffer is re-encoded with no variable bindings and tooBig,
      // so the requester still gets an answer.
      pdu.removeAllVarBinds();
      pdu.setErrorStatus(1); // tooBig
      try
      {
        // The encoder is reset so the retry does not build on the failed attempt; if the retry
        // fails too, the method returns without sending.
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
    // Only the first getLength() bytes of this buffer are passed to send.
    data = encoder.getBuffer();
    size = encoder.getLength();
    // level 0 is debug
    if (Logger.getLevelInt() == 0)
    {
      Logger.debug("SEND data length = " + size + ", to " + address);
      Logger.hexDump(data, 0, size);
    }
    sock.send(address, port, data, size);
  }
}
