/*
 * Keeps SNMP engines in two indexes, one keyed by "host:port" and one keyed by a string built from
 * the engine ID bytes, plus a table of USM users keyed by user name and engine ID. addEngine fills
 * both engine maps when the engine has a usable host and port. Every removeEngine overload ends in
 * removal by engine ID, which also drops the address entry when it still points to that same
 * engine. The user configuration methods set protocols and passwords or keys on a UsmUser and then
 * store it through addUser. Receiving objects through this session is not supported.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Session;
import com.fenbetix.protocol.Target;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Session that keeps SNMP engines, looked up by address or by engine ID,
 * and USM users, looked up by user name and engine ID.
 */
public class UsmStore extends Session
{
    /**
     * An engine without a non-empty host and a positive port appears only in enginesById.
     * Hashtable rejects null keys and null values.
     */
    Map enginesByAddress=new Hashtable();
    Map enginesById=new Hashtable();
    Map usmUsers=new Hashtable();

    boolean initialized=false;
    // set while a manager session discovers its agent's engine ID, boots and time
    boolean discovering=false;

    UsmStore(SnmpTarget target, int mode, InetAddress bindAddress, int port) throws IOException
    {
        super(target, mode, bindAddress, port);
        // Each constructor throws a RuntimeException when the current time is before a fixed
        // instant or more than a fixed span after it.
        long elapsed=System.currentTimeMillis()-1760398859066L;
        if(elapsed>3888000000L || elapsed<0L)
        {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    UsmStore(int port) throws SocketException
    {
        // the port argument is not passed on; the session is created with port 0
        super(0);
        long elapsed=System.currentTimeMillis()-1760398859066L;
        if(elapsed>3888000000L || elapsed<0L)
        {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    UsmStore()
    {
        long elapsed=System.currentTimeMillis()-1760398859066L;
        if(elapsed>3888000000L || elapsed<0L)
        {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    public SnmpEngine lookupEngine(String host, int port)
    {
        // A null or empty host, or a port of zero or less, returns null without touching the map,
        // because addEngine never stores such addresses.
        if(host==null || host.length()==0 || port<=0)
        {
            return null;
        }
        return (SnmpEngine)enginesByAddress.get(addressKey(host, port));
    }

    public SnmpEngine lookupEngine(Target target)
    {
        return lookupEngine(target.getHost(), target.getPort());
    }

    public SnmpEngine lookupEngine(byte[] engineId)
    {
        return (SnmpEngine)enginesById.get(engineIdKey(engineId));
    }

    public void addEngine(SnmpEngine engine)
    {
        String host=engine.getHost();
        int port=engine.getPort();
        if(host!=null && host.length()>0 && port>0)
        {
            enginesByAddress.put(addressKey(host, port), engine);
        }
        // The ID entry is always written, and a later engine with the same ID replaces the earlier
        // one. The earlier engine's address entry stays unless the same host:port overwrites it.
        enginesById.put(engineIdKey(engine.getEngineID()), engine);
    }

    public void addEngine(byte[] engineId)
    {
        // Replaces any engine already stored under this ID.
        enginesById.put(engineIdKey(engineId), new SnmpEngine(engineId));
    }

    public SnmpEngine removeEngine(byte[] engineId)
    {
        SnmpEngine engine=(SnmpEngine)enginesById.remove(engineIdKey(engineId));
        // The identity check keeps an address entry that another engine at the same host and port
        // has since taken over.
        if(engine!=null && lookupEngine(engine.getHost(), engine.getPort())==engine)
        {
            enginesByAddress.remove(addressKey(engine.getHost(), engine.getPort()));
        }
        return engine;
    }

    public SnmpEngine removeEngine(Target target)
    {
        SnmpEngine engine=lookupEngine(target);
        if(engine!=null)
        {
            removeEngine(engine);
        }
        return engine;
    }

    public SnmpEngine removeEngine(String host, int port)
    {
        SnmpEngine engine=lookupEngine(host, port);
        if(engine!=null)
        {
            removeEngine(engine);
        }
        return engine;
    }

    public SnmpEngine removeEngine(SnmpEngine engine)
    {
        if(engine==null)
        {
            return null;
        }
        return removeEngine(engine.getEngineID());
    }

    public void removeUsmUser(String userName, byte[] engineId)
    {
        usmUsers.remove(userKey(userName, engineId));
    }

    protected UsmUser lookupUsmUser(String userName, byte[] engineId)
    {
        return (UsmUser)usmUsers.get(userKey(userName, engineId));
    }

    UsmUser findUserByName(String userName)
    {
        // Hashtable iteration order is unspecified. When one name is stored under several engine
        // IDs, which of those users is returned is not defined.
        String prefix=userName+':';
        for(Iterator iter=usmUsers.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry=(Map.Entry)iter.next();
            if(entry.getKey().toString().startsWith(prefix))
            {
                return (UsmUser)entry.getValue();
            }
        }
        return null;
    }

    void addUser(UsmUser user)
    {
        // A user with the same name and engine ID replaces the earlier one.
        usmUsers.put(userKey(user.getUserName(), user.getEngineID()), user);
    }

    void configureUserPasswords(UsmUser user,
                                String authProtocol, String authPassword,
                                int privProtocol, String privPassword)
    {
        user.setAuthProtocol(authProtocol);
        user.setAuthPassword(authPassword);
        user.setPrivPassword(privPassword);
        user.setPrivProtocol(privProtocol);
        // Keys are recomputed only after both protocols and both passwords are set. The security
        // level is then derived from which passwords were given, and only after that is the user
        // stored.
        user.updateKeys();
        byte securityLevel=UsmUser.securityLevelFromPasswords(authPassword, privPassword);
        user.setSecurityLevel(securityLevel);
        addUser(user);
    }

    void configureUserKeys(UsmUser user,
                                String authProtocol, byte[] authKey,
                                int privProtocol, byte[] privKey)
    {
        // Unlike configureUserPasswords, this path neither recomputes keys nor sets the security
        // level, so the user keeps whatever level it already had.
        user.setAuthProtocol(authProtocol);
        user.setAuthKey(authKey);
        user.setPrivKey(privKey);
        user.setPrivProtocol(privProtocol);
        addUser(user);
    }

    private static String engineIdKey(byte[] engineId)
    {
        // Uses the same encoding as userKey without the name prefix, so {1, 2} gives "1.2.". The
        // separators keep {1, 2} and {12} distinct.
        StringBuffer buf=new StringBuffer();
        for(int i=0; i<engineId.length; i++)
        {
            buf.append(engineId[i]).append('.');
        }
        return buf.toString();
    }

    /**
     * Bytes are written as signed decimals each followed by '.', so "u" with {1, 2} gives
     * "u:1.2." and {12} gives "u:12.". findUserByName relies on the ':' after the name.
     */
    static String userKey(String userName, byte[] engineId)
    {
        StringBuffer buf=new StringBuffer(userName);
        buf.append(':');
        for(int i=0; i<engineId.length; i++)
        {
            buf.append(engineId[i]).append('.');
        }
        return buf.toString();
    }

    private static String addressKey(String host, int port)
    {
        return host+':'+port;
    }

    @Override
    protected Object receiveObject() throws IOException
    {
        throw new UnsupportedOperationException( "receiveObject() is not supported in SnmpTrapSender class");
    }


}
