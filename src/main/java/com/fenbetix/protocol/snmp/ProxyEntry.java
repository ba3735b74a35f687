/*
 * Describes one proxied MIB subtree and the remote agent that serves it, and forwards get,
 * get-next and set requests to that agent. Agent sessions live in a static table keyed by
 * "address:port". The first entry built for an address creates and configures the session, and
 * later entries for the same address reuse it unchanged. Entries order and compare by subtree
 * alone, so two entries with the same subtree count as equal even when their agents differ.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ProxyEntry implements Comparable, Serializable {
    String readCommunity;
    SnmpOID subtree;
    /**
     * Shared with every other entry for the same address and port; stays null if the InformSession
     * constructor throws.
     */
    InformSession session;


    String writeCommunity;

    // shared sessions, keyed by "address:port"
    static Hashtable sessions = new Hashtable();

    String ipAddress;
    int port;
    int timeout;
    boolean included = true;
    //v3 related
    String version, userName, auth, authPassword, priv, privPassword, contextName = "";

    public ProxyEntry(String agent, int port, String subTree, int timeout, String rdCommunity, String wrCommunity, boolean included,
                      String version, String name, String auth, String authPwd, String priv, String privPwd, String contextName) {
        try {
            this.ipAddress = agent;
            this.port = port;
            this.timeout = timeout;
            this.writeCommunity = wrCommunity;
            this.readCommunity = rdCommunity;
            this.version = version;
            this.userName = name;
            this.auth = auth;
            this.authPassword = authPwd;
            this.priv = priv;
            this.privPassword = privPwd;
            if (contextName != null)
                this.contextName = contextName;

            // The settings below apply only when no session exists yet; a reused session keeps the
            // version, communities, v3 parameters and timeout of the entry that created it.
            session = (InformSession) sessions.get(agent + ":" + port);

            if (session == null) {
                // Maps the configured version to the session's version code: null gives 0, "1"
                // gives 0, "2" gives 1 and "3" stays 3; a non-numeric string throws
                // NumberFormatException, which the IOException handler does not catch.
                int v = 0;
                if (version != null) {
                    v = Integer.parseInt(version);
                    if (v < 3) v--;
                }
                session = new InformSession(agent, port, rdCommunity, wrCommunity, v);
                if (v == 3) {
                    // Only the local auth parameter is rewritten, so the auth field and
                    // getAttributes keep the name as it was given; names not listed pass through
                    // unchanged.
                    if (auth == null)
                        auth = "MD5";

                    if (auth.equalsIgnoreCase("MD5"))
                        auth = "HMAC-MD5";
                    else if (auth.equalsIgnoreCase("SHA"))
                        auth = "HMAC-SHA-1";
                    else if (auth.equalsIgnoreCase("SHA256"))
                        auth = "SHA-256";
                    else if (auth.equalsIgnoreCase("SHA224"))
                        auth = "SHA-224";
                    else if (auth.equalsIgnoreCase("SHA384"))
                        auth = "SHA-384";
                    else if (auth.equalsIgnoreCase("SHA512"))
                        auth = "SHA-512";
                    int pri = 0;
                    if (priv != null)
                        pri = UsmUser.getPriv(priv);
                    session.setV3Params(name, auth, authPwd, pri, privPwd, this.contextName, InformSession.defaultContext);
                }
                // Keyed by the same string used in the lookup above, so later entries for this
                // agent find the session.
                sessions.put(agent + ":" + port, session);
                session.setTimeout(timeout);
                session.setRetries(0);
            }
            this.subtree = new SnmpOID(subTree);
            this.included = included;
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }

    public String getSubtree() {
        return subtree.toString();
    }

    public boolean isIncluded() {
        return included;
    }

    boolean isInSubtree(SnmpOID oid) {
        return oid.startsWith(subtree);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for objects that are not ProxyEntry instances.
        ProxyEntry pe = (ProxyEntry) o;
        return subtree.compareTo(pe.subtree);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, so only the subtree OIDs are compared.
        return compareTo(o) == 0;
    }

    public Map getAttributes() {
        Map map = new HashMap();
        map.put("ipAddress", ipAddress);
        // Every value is a string: port and timeout are converted to text, and included becomes
        // "yes" or "no".
        map.put("port", port + "");
        map.put("subTree", subtree.toString());
        map.put("timeout", timeout + "");
        if (included)
            map.put("included", "yes");
        else
            map.put("included", "no");
        map.put("readCommunity", readCommunity);
        map.put("writeCommunity", writeCommunity);

        map.put("version", version);
        map.put("auth", auth);
        map.put("userName", userName);
        map.put("authPassword", authPassword);
        map.put("priv", priv);
        map.put("privPassword", privPassword);
        map.put("contextName", contextName);

        return map;
    }

    /**
     * Returns the agent's response, or null when the request raises an IOException.
     */
    SnmpPdu snmpGet(SnmpOID oid) {
        SnmpPdu response = null;
        try {
            response = session.snmpGetRequest(oid);
        } catch (IOException e) {
            return null;
        }
        return response;
    }

    /**
     * Returns null when the set succeeds, and otherwise an SnmpError built from the response, or a
     * fixed error (genErr) when no response comes or an IOException occurs.
     */
    SnmpError set(SnmpVarBindList vbl) {
        SnmpPdu response = null;
        try {
            SnmpPdu reqPdu = new SnmpPdu(-93);
            reqPdu.addVarBinds(vbl);
            response = session.snmpSetRequest(reqPdu);
            // A missing response is reported as the same error as a failed send, with error index
            // 0.
            if (response == null)
                return new SnmpError(5, 0);
            int status = response.getErrorStatus();
            if (status == 0)
                return null;
            return new SnmpError(status, response.getErrorIndex());
        } catch (IOException e) {
            return new SnmpError(5, 0);
        }
    }

    /**
     * Works like snmpGet but issues a get-next request, whose response carries the OID that
     * follows the given one.
     */
    SnmpPdu snmpGetNext(SnmpOID oid) {
        SnmpPdu response = null;
        try {
            response = session.snmpGetNextRequest(oid);
        } catch (IOException e) {
            return null;
        }
        return response;
    }
}
