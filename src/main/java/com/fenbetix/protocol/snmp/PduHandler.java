/*
 * Splits one received datagram into SNMP PDUs and handles each one in arrival order. The first
 * loop parses a PDU from the front of the buffer, then drops its bytes and parses again. The
 * second loop builds a response that carries the PDU's packet and transaction IDs, dispatches on
 * the PDU type to the session's handlers, and writes the response. Type 1 must arrive first,
 * because it sets the session's open flag, byte order and timeout. Type 18 is the exception: it
 * hands the PDU to a waiting request through the shared pendingRequests map, and nothing is
 * written back.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.pdu.OpenPdu;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.protocol.snmp.pdu.SnmpPdu;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/*
 * Parses the received data into pdus and handles each of them.
 */
class PduHandler implements Runnable
{
  /**
   * Passed unchanged to the registration and notify handlers.
   */
  Object context;

  TransportData transport;

  final SnmpAgentSession session;

  public PduHandler(SnmpAgentSession s, Object _context,
      TransportData _transport)
  {
    session = s;
    context = _context;
    transport = _transport;
  }

  public void run()
  {
    // Copies only the received length, so buf.length equals dataLen when the buffer is later
    // sliced.
    byte[] buf = transport.getData();
    int dataLen = transport.getLength();
    byte[] tempbuf = new byte[dataLen];
    System.arraycopy(buf, 0, tempbuf, 0, dataLen);
    buf = tempbuf;

    ArrayList pduList = new ArrayList();
    try
    {
      for (;;)
      {
        // Each parse starts at offset 0 of the current buffer. A ParseException ends the
        // splitting, but PDUs already collected are still handled.
        SnmpPdu pdu = PduParser.parsePDU(buf);
        pduList.add(pdu);
        Logger.debug("Added new pdu, pktID:" + pdu.getPacketID());

        // payload plus the 20 byte header
        long payloadLen = pdu.getPayloadLength();
        if (payloadLen < 0)
        {
          Logger.debug("Invalid payload length:" + payloadLen);
          break;
        }
        // Stops once the rest holds no bytes beyond this PDU. For example, with dataLen 60 and
        // payloadLen 40, 40 >= 40 stops the loop; with payloadLen 20, pduLen is 40 and the next 20
        // bytes are parsed again.
        if (payloadLen >= dataLen - 20)
          break;
        int pduLen = (int) (payloadLen + 20);
        if (pduLen >= dataLen)
          break;
        else
        {
          Logger.debug("dataLen:" + dataLen + ", pduLen=" + pduLen);
          // Moves the trailing bytes to a new array so that the next parse reads them from offset
          // 0.
          byte[] copyTo = new byte[dataLen - pduLen];
          System.arraycopy(buf, pduLen, copyTo, 0, dataLen - pduLen);
          buf = copyTo;
          dataLen = buf.length;
          Logger.debug("piggybacked buf:");
          Logger.hexDump(buf, 0, buf.length);
        }
      }
    }
    catch (ParseException pe)
    {
      Logger.error(pe);
    }

    for (int iter = 0; iter < pduList.size(); iter++)
    {
      SnmpPdu pdu = (SnmpPdu) pduList.get(iter);
      Logger.debug("process pdu, pktID:" + pdu.getPacketID());

      ResponsePdu respPdu = new ResponsePdu();
      try
      {
        long pktID = pdu.getPacketID();

        if (Logger.getLevelInt() == 0)
        {
          Logger.debug("Received PDU pktID:" + pktID + ", transID:"
              + pdu.getTransactionID() + ", type:" + pdu.getType());
        }

        // set packetID, transactionID
        respPdu.setPacketID(pktID);
        respPdu.setTransactionID(pdu.getTransactionID());

        int type = pdu.getType();
        // Until a type 1 PDU opens the session, every other PDU gets error 257 and is not
        // dispatched.
        if (!session.isOpen && type != 1)
        {
          Logger.debug("Session is not open yet");
          respPdu.setError(257);
        }
        else if (type == 1)
        {
          // open
          OpenPdu openPdu = (OpenPdu) pdu;
          session.networkByteOrder = pdu.getNetworkByteOrder();
          // The open PDU's timeout is scaled by 1000, so 5 becomes 5000. A zero value uses the
          // default from the settings.
          session.timeout = openPdu.getTimeout() * 1000;

          if (session.timeout == 0)
            session.timeout = session.settings.defaultTimeout;

          respPdu.setSysUpTime(SnmpBaseAgent.getSysUpTime());
          session.isOpen = true;
        }
        else if (type == 3)
        {
          // register
          if (!SnmpAgentSession.handleRegistration(session, pdu, true, context))
          {
            respPdu.setError(263);
          }
        }
        else if (type == 4)
        {
          Logger.debug("Type is UNREGISTER PDU");
          if (!SnmpAgentSession.handleRegistration(session, pdu, false, context))
          {
            respPdu.setError(264);
          }
        }
        else if (type == 2)
        {
          // close
          SnmpAgentSession.handleClose(session);
        }
        else if (type == 12)
        {
          // notify
          SnmpAgentSession.handleNotify(session, pdu, context);
        }
        else if (type == 14)
        {
          SnmpAgentSession.handleIndexAllocate(session, pdu, respPdu);
        }
        else if (type == 15)
        {
          SnmpAgentSession.handleIndexDeallocate(session, pdu, respPdu);
        }
        else if (type == 13)
        {
          // nothing to do besides sending the response
        }
        else if (type == 18)
        {
          // store the response and wake up the waiting request
          ResponsePdu rPdu = (ResponsePdu) pdu;
          if (!rPdu.isSuccessful())
          {
            Logger.debug("response error");
          }
          // The response PDU replaces the PendingRequest entry while the map is locked. The flag
          // and notify happen under the entry's own monitor, so a thread waiting on that entry
          // wakes and finds the PDU in the map.
          synchronized (session.pendingRequests)
          {
            Object isPending = session.pendingRequests.get(pktID);
            if (isPending != null)
            {
              session.pendingRequests.put(pktID, pdu);
              synchronized (isPending)
              {
                ((PendingRequest) isPending).responded = true;
                isPending.notify();
              }
            }
            else
            {
              Logger.debug("pktID:" + pktID + " does not exist");
            }
          }

          rPdu.setSysUpTime(SnmpBaseAgent.getSysUpTime());
          // Skips the write, so no reply goes out for a response PDU.
          continue;
        }
      }
      catch (Throwable t)
      {
        Logger.error(t);
        // Any failure in dispatch still sends a reply, marked with error 268.
        respPdu.setError(268);
      }

      try
      {
        // A failed write is only logged, and the loop moves on to the next PDU.
        session.write(respPdu);
      }
      catch (IOException e)
      {
        Logger.error(e);
      }
    }
  }

}
