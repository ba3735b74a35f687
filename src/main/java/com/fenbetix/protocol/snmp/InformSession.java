package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * The manager side of SNMP over UDP: Get, GetNext and Set requests and informs to one target,
 * with timeout and retries, and for SNMPv3 the discovery of the agent's engine ID, boots and time
 * (RFC 3414 4) before the first request.
 */
public class InformSession extends UsmStore
{
  /**
   * The context name used when a v3 user is set up with none.
   */
  static String defaultContext = "";

  SnmpTarget target;
  SnmpEngine engine;
  UsmUser user;
  String contextName = "";

  public InformSession(SnmpTarget target) throws IOException
  {
    super(target, UDP, null, 0);
    this.target = target;
  }

  /**
   * @param version 0 for SNMPv1, 1 for SNMPv2c, 3 for SNMPv3
   */
  public InformSession(String host, int port, String readCommunity, String writeCommunity, int version)
      throws IOException
  {
    this(new SnmpTarget(host, port, readCommunity, writeCommunity, version));
  }

  public static SnmpOID[] toOIDs(String[] oids)
  {
    // A null array throws NullPointerException; each string is parsed by SnmpOID.
    SnmpOID[] result = new SnmpOID[oids.length];
    for (int i = 0; i < oids.length; i++)
    {
      result[i] = new SnmpOID(oids[i]);
    }
    return result;
  }

  /**
   * Sets the SNMPv3 user. A password written as &lt;![KEY[...]]&gt; is taken as a key already
   * localized to the agent's engine.
   */
  public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
                          String privPassword)
  {
    // Only a wrapped auth password selects the key form; the priv password is then unwrapped as
    // well and is null if it is not wrapped.
    byte[] authKey = unwrapKey(authPassword);
    if (authKey == null)
    {
      user = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, null);
    }
    else
    {
      user = new UsmUser(userName, authProtocol, privProtocol, authKey, unwrapKey(privPassword), null);
    }
    // a new user needs its keys localized, so the engine is discovered again
    engine = null;
  }

  /**
   * As the 5-argument form, with the context name of the requests; an empty or null name gives
   * defaultName.
   */
  public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
                          String privPassword, String contextName, String defaultName)
  {
    setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword);
    this.contextName = contextName == null || contextName.length() == 0 ? defaultName : contextName;
  }

  private static byte[] unwrapKey(String password)
  {
    String key = "<![KEY[", endKey = "]]>";
    if (password != null && password.startsWith(key) && password.endsWith(endKey))
    {
      // The text between the markers is trimmed, so "<![KEY[ x ]]>" converts just "x".
      return SnmpOctetString.getBytes(password.substring(key.length(), password.length() - endKey.length()).trim());
    }
    return null;
  }

  public SnmpPdu snmpGetRequest(SnmpOID oid) throws IOException
  {
    return snmpGetRequest(new SnmpOID[] {oid});
  }

  public SnmpPdu snmpGetRequest(SnmpOID[] oids) throws IOException
  {
    SnmpPdu pdu = new SnmpPdu(-96);
    pdu.setOIDs(oids);
    return request(pdu);
  }

  public SnmpPdu snmpGetNextRequest(SnmpOID oid) throws IOException
  {
    return snmpGetNextRequest(new SnmpOID[] {oid});
  }

  public SnmpPdu snmpGetNextRequest(SnmpOID[] oids) throws IOException
  {
    SnmpPdu pdu = new SnmpPdu(-95);
    pdu.setOIDs(oids);
    return request(pdu);
  }

  public SnmpPdu snmpSetRequest(SnmpPdu pdu) throws IOException
  {
    pdu.setCommand(-93);
    return request(pdu);
  }

  /**
   * Sends the PDU; a request or inform waits for its response, which is returned, while a trap,
   * report or response is only sent (null is returned).
   */
  public SnmpPdu send(SnmpPdu pdu) throws IOException
  {
    // Commands that expect an answer wait for it; all others are sent once with no wait.
    if (RequestContext.isReportableCommand(pdu.getCommand()))
    {
      return request(pdu);
    }
    synchronized (this)
    {
      // v3 encoding needs the engine's ID, boots and time even when no answer is awaited.
      if (target.version == 3 && engine == null)
      {
        discover();
      }
      _transportLayer.send(encode(pdu));
    }
    return null;
  }

  /**
   * Sends the request and waits for the response, resending it up to the retry count.
   *
   * @return the response, or null when none came in time
   */
  synchronized SnmpPdu request(SnmpPdu pdu) throws IOException
  {
    // Discovery runs on the first v3 request and again after setV3Params has cleared engine.
    if (target.version == 3 && engine == null)
    {
      discover();
    }
    SnmpPdu response = exchange(pdu, encode(pdu));
    if (response != null && response.getCommand() == -88 && target.version == 3)
    {
      // a report (for example after the agent rebooted): discover again and resend once
      Logger.debug("Report received, discovering the engine again: " + response);
      discover();
      // Only one resend; a second report is returned to the caller unchanged.
      response = exchange(pdu, encode(pdu));
    }
    return response;
  }

  /**
   * Learns the agent's engine ID from the unknownEngineIDs report to an empty request, and for an
   * authenticating user its boots and time from the notInTimeWindows report to an authenticated
   * one (RFC 3414 4).
   */
  void discover() throws IOException
  {
    // While set, exchange accepts any decoded reply whatever its request ID, since a probe is
    // answered by a report.
    discovering = true;
    try
    {
      // The probe's reply must set engine again; if it is still null afterwards, discovery failed.
      engine = null;
      SnmpPdu probe = new SnmpPdu(-96);
      // Empty engine ID, time and boots 0 and no user form the unknownEngineIDs probe.
      exchange(probe, encode(probe, new byte[0], 0, 0, null));
      if (engine == null)
      {
        throw new IOException("SNMPv3 engine discovery with " + target.getHost() + ":" + target.getPort() + " failed");
      }
      if (user != null)
      {
        user.setEngineID(engine.getEngineID());
        // A user without authentication needs no time sync, so the second probe is skipped.
        if (user.getSecurityLevel() > 0)
        {
          probe = new SnmpPdu(-96);
          // Boots and time are sent as 0, so the agent answers notInTimeWindows with its real
          // values.
          exchange(probe, encode(probe, engine.getEngineID(), 0, 0, user));
        }
        addUser(user);
      }
      addEngine(engine);
    }
    finally
    {
      // Reset even on failure, so later exchanges match request IDs again.
      discovering = false;
    }
  }

  private TransportData encode(SnmpPdu pdu) throws IOException
  {
    if (target.version == 3)
    {
      // Needs engine set; every caller discovers it first.
      return encode(pdu, engine.getEngineID(), engine.getEngineTime(), engine.getEngineBoots(), user);
    }
    try
    {
      BerEncoder encoder = new BerEncoder();
      int length = encoder.encodePdu(pdu, target.version, target.getReadCommunity(), target.getWriteCommunity());
      return new TransportData(encoder.getBytes(), length);
    }
    catch (SnmpEncodingException e)
    {
      // Encoding errors reach callers as IOException, with the cause kept.
      throw new IOException(e.getMessage(), e);
    }
  }

  private TransportData encode(SnmpPdu pdu, byte[] engineID, int engineTime, int engineBoots, UsmUser usmUser)
      throws IOException
  {
    // The caller's PDU itself is given the context engine ID and name.
    pdu.setContextEngineID(engineID);
    pdu.setContextName(contextName);
    RequestContext ctx = new RequestContext(pdu);
    try
    {
      int length = ctx.encodeWithSecurity(engineID, engineTime, engineBoots, this, usmUser);
      return new TransportData(ctx.getResult(), length);
    }
    catch (SnmpEncodingException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Sends the encoded request up to the number of tries, each time waiting the timeout for a
   * message that answers it.
   */
  private SnmpPdu exchange(SnmpPdu pdu, TransportData data) throws IOException
  {
    // The request is sent _tries times in all; if _tries is 0, nothing is sent and null is
    // returned.
    for (int i = 0; i < _tries; i++)
    {
      _transportLayer.send(data);
      // Each send gets its own deadline, so stray packets do not lengthen the wait. For example,
      // with a timeout of 2000, a stray reply after 500 ms leaves 1500 ms for the next receive.
      long deadline = System.currentTimeMillis() + _timeout;
      for (long left = _timeout; left > 0; left = deadline - System.currentTimeMillis())
      {
        _transportLayer.setTimeout((int) left);
        TransportData in = new TransportData();
        try
        {
          _transportLayer.receive(in);
        }
        catch (SocketTimeoutException e)
        {
          // A timeout ends only this try; the outer loop resends.
          break;
        }
        SnmpPdu response = decode(in.getData(), in.getLength(), pdu.getRequestID());
        // Replies to older requests are skipped, and waiting goes on for the time left.
        if (response != null && (discovering || response.getRequestID() == pdu.getRequestID()))
        {
          return response;
        }
      }
      Logger.debug("No response to request " + pdu.getRequestID() + " from " + target.getHost() + ":" + target.getPort());
    }
    return null;
  }

  /**
   * Decodes a received message; null when it does not decode, fails the security checks or
   * answers another request.
   */
  SnmpPdu decode(byte[] data, int length, int requestID)
  {
    try
    {
      SnmpDataType result;
      if (target.version == 3)
      {
        RequestContext ctx = RequestContext.decodePduMsg(requestID, data, length, this);
        if (ctx.getErrorMessage() != null)
        {
          Logger.warn(ctx.getErrorMessage());
          return null;
        }
        result = ctx.getResultPdu();
      }
      else
      {
        result = new BerDecoder(data, length).decodePdu(false);
      }
      return result instanceof SnmpPdu ? (SnmpPdu) result : null;
    }
    catch (SnmpDecodingException e)
    {
      Logger.warn(e);
      return null;
    }
  }

  /**
   * Receives messages until one decodes, for the listener thread.
   */
  @Override
  protected Object receiveObject() throws IOException
  {
    // Messages that do not decode or fail checks are dropped and reading continues; only an
    // IOException ends the loop.
    while (true)
    {
      TransportData in = new TransportData();
      _transportLayer.setTimeout(0);
      _transportLayer.receive(in);
      SnmpPdu pdu = decode(in.getData(), in.getLength(), -1);
      if (pdu != null)
      {
        return pdu;
      }
    }
  }
}
