package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The checks of RFC 3414 3.2 that an authoritative engine answers with a Report: unknown engine
 * ID (which is also how a manager discovers the engine ID), unknown user name and, for
 * authenticated messages, a message outside the time window.
 */
class DiscoveryChecker
{
  /**
   * Checks a decoded SNMPv3 message and sends the Report it calls for.
   *
   * @return 1 if an unknownEngineIDs report was sent, 2 for notInTimeWindows, 3 for
   *         unknownUserNames, 0 when the message passes
   */
  static int checkDiscovery(RequestContext ctx, byte[] engineID, int engineTime, int engineBoots,
                            PacketSender sender, InetAddress host, int port, UsmStore store,
                            SnmpCounter32 unknownEngineIDs, SnmpCounter32 unknownUserNames,
                            SnmpCounter32 notInTimeWindows)
  {
    // a message whose security parameters could not be read is dropped, not reported
    if (ctx == null || ctx.getAuthoritiveEngineID() == null)
    {
      return 0;
    }
    byte[] receivedEngineID = ctx.getAuthoritiveEngineID();
    int report = 0;
    SnmpOID oid = null;
    SnmpCounter32 counter = null;
    // An empty engine ID is a discovery probe (RFC 3414 4) and gets the same report as a wrong
    // one.
    if (receivedEngineID.length == 0
        || !ClassUtil.compareArray(receivedEngineID, engineID))
    {
      report = 1;
      oid = AgentUsmStats.USM_STATS_UNKNOWN_ENGINE_IDS;
      counter = unknownEngineIDs;
      // a Report about the engine ID goes out without authentication
      ctx.header.securityLevel = 0;
    }
    else if (ctx.getErrorCode() == 1001)
    {
      report = 3;
      oid = AgentUsmStats.USM_STATS_UNKNOWN_USER_NAMES;
      counter = unknownUserNames;
      ctx.header.securityLevel = 0;
    }
    else if (ctx.getSecurityLevel() > 0 && ctx.getErrorCode() != 1002
             && (engineBoots == Integer.MAX_VALUE || ctx.getEngineBoots() != engineBoots
                 || Math.abs(ctx.getEngineTime() - engineTime) > 150))
    {
      // Out of window when boots differ, boots has reached Integer.MAX_VALUE, or the times differ
      // by more than 150 seconds.
      report = 2;
      oid = AgentUsmStats.USM_STATS_NOT_IN_TIMEWINDOWS;
      counter = notInTimeWindows;
      // sent authenticated, without privacy (RFC 3414 3.2 step 7)
      ctx.header.securityLevel = 1;
    }
    if (report == 0)
    {
      return 0;
    }
    // A null counter argument still produces a report; a fresh counter is used for it.
    if (counter == null)
    {
      counter = new SnmpCounter32();
    }
    // Counted before sending, so a failed send still counts.
    counter.inc();
    // The report reuses the received PDU's request ID; if no PDU decoded, the message ID is used
    // instead.
    SnmpPdu received = ctx.getResultPdu() instanceof SnmpPdu ? (SnmpPdu) ctx.getResultPdu() : null;
    // -88 is a report PDU
    SnmpPdu reportPdu = new SnmpPdu(-88, new SnmpVarBind[] {new SnmpVarBind(oid, counter)},
                                    received == null ? ctx.getMsgID() : received.getRequestID());
    try
    {
      // Send failures are only logged; the returned code still says which report applied.
      PduSender.sendPdu(reportPdu, ctx, sender, host, port, engineID, engineTime, engineBoots, store, false);
    }
    catch (IOException ex)
    {
      Logger.error(ex);
    }
    return report;
  }
}
