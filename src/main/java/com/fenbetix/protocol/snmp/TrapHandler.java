/*
 * Decodes one received datagram for a trap session and passes notifications to the session's
 * listeners. Version 3 packets are decoded through the session's USM context, the others with a
 * plain BER decoder. Inform requests are first checked for engine discovery and answered with a
 * response before listeners see them, and a report sent during discovery ends the handling. Any
 * exception is logged and the packet is dropped.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Msg;
import com.fenbetix.util.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;

class TrapHandler implements Runnable
{
  /**
   * Raw packet bytes; only the first length bytes are decoded.
   */
  byte[] data;
  int length;
  InetAddress address;
  int port;
  private final SnmpTrapdSession session;

  public TrapHandler(SnmpTrapdSession session, byte[] data, int len, InetAddress address, int port)
  {
    this.session = session;
    this.data = data;
    this.length = len;
    this.address = address;
    this.port = port;
  }

  public void run()
  {
    // level 0 is debug
    if (Logger.getLevelInt() == 0)
    {
      Logger.hexDump(data);
    }
    SnmpDataType result = null;
    SnmpMessage snmpMsg = null;
    try
    {
      // The version is read first because v3 needs the message wrapper for its security data and
      // for discovery.
      int ver = BerDecoder.getSnmpVersion(data, length);
      if (ver == 3)
      {
        snmpMsg = SnmpMessage.decodePduMsg(-1, data, length, session,
                                           2,
                                           session.engineID);
        result = snmpMsg.getResultPdu();
      }
      else
      {
        //decode snmpv1 or snmpv2c data, if exception is thrown, this packet will not be
        //handled.
        BerDecoder decoder = new BerDecoder(data, length);
        result = decoder.decode(false);
      }
      // 320 and -90 are the inform request types
      if (result.getType() == 320
          || result.getType() == -90)
      {
        if (ver == 3)
        {
          // Without a local engine ID neither discovery nor a v3 reply is possible, so the inform
          // is dropped.
          if (session.engineID == null)
          {
            Logger.warn("Can't receive SNMPv3 inform because engineID is not provided.");
            return;
          }
          int discovery = SnmpDiscovery.checkDiscovery(snmpMsg,
              session.engineID, SnmpTrapdSession.getEngineTime(), SnmpTrapdSession._engineBoots,
              SnmpTrapdSession.socketOf(session), address, port,
              session, SnmpTrapdSession.getUnknownEngineIDsCounter(),
              SnmpTrapdSession.getNotInTimeWindowsCounter()
          );
          // A sent report takes the place of the acknowledgement, and listeners are not told about
          // this packet.
          if (discovery > 0)
          {
            return;
          }
        }
        SnmpPdu pdu = (SnmpPdu) result;
        if (pdu.getCommand() == -90)
        {
          Logger.debug("handle snmpv2 inform request");
          //acknowledge right now with a response PDU
          pdu.setCommand(-94);
          if (ver == 3)
          {
            DatagramSocket sock = SnmpTrapdSession.socketOf(session);
            PduSender.sendPdu(pdu, snmpMsg, sock, address, port,
                              session.engineID, SnmpTrapdSession.getEngineTime(),
                              SnmpTrapdSession._engineBoots,
                              session, false);
          }
          else
          {
            PduSender.sendPdu(pdu, SnmpTrapdSession.socketOf(session), address, port, false);
          }
        } //end if of inform-request
      } //end the handling of inform-request and snmpv2-inform-request
      // Listeners get a trap as an SnmpPduTrap and other notifications as an SnmpV2Notification
      // tagged with the sender address; all other types are ignored.
      int type = result.getType();
      // -92 is a trap
      if (type == -92)
      {
        SnmpPduTrap pduTrap = (SnmpPduTrap) result;
        session.notifyListeners(new Msg[]{pduTrap});
      }
      else
      if (type == -89 ||
          type == -90)
      {
        SnmpV2Notification notify = (SnmpV2Notification) result;
        notify.setIpAddress(address);
        session.notifyListeners(new Msg[]{notify});
      }
    }
    catch (Exception ex)
    {
      Logger.error(ex);
    }
  }
}
