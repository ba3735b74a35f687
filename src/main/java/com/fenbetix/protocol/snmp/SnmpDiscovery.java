/*
 * Checks an incoming SNMPv3 message against the local engine ID, boots and time. On a mismatch it
 * sends a report PDU back to the sender, carrying the matching statistics counter. The return
 * value tells the caller whether a report went out, so it can stop handling the message.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

class SnmpDiscovery
{
  /**
   * Checks an incoming SNMPv3 message and sends a report if needed.
   *
   * @return 1 if an unknownEngineID report was sent, 2 if a notInTimeWindows
   *         report was sent, 0 otherwise
   */
  public static int checkDiscovery(SnmpMessage snmpMsg, byte[] engineID,
                                   int etime, int eboots, DatagramSocket boundSock,
                                   InetAddress host, int port, SnmpSessionContext sessContext,
                                   SnmpCounter32 unknownEngineIDs, SnmpCounter32 notInTimeWindows)
  {
    if (snmpMsg == null)
    {
      return 0;
    }
    byte[] receivedEngineID = snmpMsg.getAuthoritiveEngineID();
    SnmpPdu receivedPdu = (SnmpPdu) snmpMsg.getResultPdu();
    SnmpVarBindList varBinds = null;
    int needReport = 0;
    // An empty or different authoritative engine ID is checked before time, so at most one kind of
    // report is sent.
    if (receivedEngineID.length == 0 ||
        !ClassUtil.compareArray(receivedEngineID, engineID))
    {
      needReport = 1;
      //need to report unknownEngineID
      varBinds = new SnmpVarBindList();
      if (unknownEngineIDs == null)
      {
        unknownEngineIDs = new SnmpCounter32();
      }
      unknownEngineIDs.inc();
      varBinds.add(new SnmpVarBind(".1.3.6.1.6.3.15.1.1.4.0",
                                   unknownEngineIDs));
    }
    else
    if (Math.abs(snmpMsg.getEngineTime() - etime) > 150
        ||
        snmpMsg.getEngineBoots() != eboots)
    {
      // Reached when boots differ or the engine time is more than 150 off either way; for example,
      // local 1000 and received 1151 differ by 151, so a report is sent.
      needReport = 2;
      //need to report notInTimeWindows
      varBinds = new SnmpVarBindList();
      if (notInTimeWindows == null)
      {
        notInTimeWindows = new SnmpCounter32();
      }
      notInTimeWindows.inc();
      varBinds.add(new SnmpVarBind(".1.3.6.1.6.3.15.1.1.2.0",
                                   notInTimeWindows));
    }
    // The report reuses the request ID of the received PDU so the sender can match it; a failed
    // send is only logged and the code is still returned.
    if (needReport > 0)
    {
      // -88 is a report PDU
      SnmpPdu reportPdu = new SnmpPdu(-88, varBinds.toArray(),
                                      receivedPdu.getRequestID());
      try
      {
        PduSender.sendPdu(reportPdu, snmpMsg, boundSock,
                          host, port, engineID, etime, eboots,
                          sessContext, false);
      }
      catch (IOException ex)
      {
        Logger.error(ex);
      }
    }
    return needReport;
  }
}
