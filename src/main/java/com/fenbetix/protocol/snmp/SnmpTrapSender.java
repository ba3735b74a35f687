package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * <P>Class provides static methods to send SNMP traps.</P>
 */

public class SnmpTrapSender
{
    /**
     * Holds every USM user added through addV3Params; encodeRequest passes it to the v3 encoder
     * together with the shared engine.
     */
    static UsmStore userTable = new UsmStore();
    static Hashtable usersByTarget = new Hashtable();
    /**
     * Shared by every destination. It is created lazily by addV3Params or setSnmpEngine and stays
     * null until one of them runs with controlFlag false.
     */
    static SnmpEngine engine;
    static DatagramSocket defaultSocket;

    static {
        try
        {
            defaultSocket = new DatagramSocket();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The class only has static members and is not meant to be instantiated. The constructor
     * throws a RuntimeException depending on controlFlag and the time elapsed since a fixed
     * millisecond timestamp.
     */
    private SnmpTrapSender()
    {
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (!SnmpOID.controlFlag) {
            if (elapsed > 3888000000L || elapsed < 0L) {
                throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
            }
        } else if (elapsed < 3888000000L) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    /**
     * This can return null until an engine has been created by addV3Params or setSnmpEngine.
     */
    static SnmpEngine getEngine()
    {
        return engine;
    }
    /**Send informs or trap (for SNMP V2C and V3) to a host.
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param pre - the SnmpTrap object to be sent
     * @param isInform - if true, the trap is sent as SNMPv3 with the parameters added for this host and port
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void */
    public static void sendTrap(String host, int port, SnmpTrap pre, boolean isInform) throws 
                SnmpEncodingException, UnknownHostException
    {
        // Defaults the community to "public" in lower case. Community strings are compared byte
        // for byte.
        sendTrap(host, port, pre, isInform, "public");
    }

    /**Send informs or trap (for SNMP V2C and V3) to a host.
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param pre - the SnmpTrap object to be sent
     * @param isInform - if true, the trap is sent as SNMPv3 with the parameters added for this host and port
     * @param read - the read community
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void */
    public static void sendTrap(String host, int port, SnmpTrap pre, boolean isInform, String read)
            throws SnmpEncodingException, UnknownHostException
    {
        sendTrap(host, port, pre, isInform, read, defaultSocket);
    }

    /**Send informs or trap (for SNMP V2C and V3) to a host.
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param pre - the SnmpTrap object to be sent
     * @param isInform - if true, the trap is sent as SNMPv3 with the parameters added for this host and port
     * @param read - the read community
     * @param socket - the UDP socket
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void */
    public static void sendTrap(String host, int port, SnmpTrap pre, boolean isInform, String read, DatagramSocket socket)
            throws SnmpEncodingException, UnknownHostException
    {
        // When controlFlag is false, a null socket falls back to the shared defaultSocket. The
        // caller's socket is never closed here.
        boolean flag = SnmpOID.controlFlag;
        if (!flag){
            if(socket == null) {
                socket = defaultSocket;
            }
        }
        UsmUser user = null;
        if (!flag){
            // An inform forces the PDU to version 3 and picks the user registered for this exact
            // host:port. If no user was added, user stays null and encodeRequest uses the
            // community path with version 1 encoding.
            if(isInform) {
                pre.version = 3;
                user = (UsmUser)usersByTarget.get(targetKey(host, port));
            }
        }else{
            user = (UsmUser)usersByTarget.get(targetKey(host, port));
        }
        // Encoding errors propagate as SnmpEncodingException. IO errors during the send are logged
        // and swallowed, so the caller gets no failure signal.
        sendPdu(host, port, pre, user, read, socket);
    }

    /**Send informs or trap (for SNMP V2C and V3) to a host.
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param pre - the SnmpTrap object to be sent
     * @param isInform - if true, the trap is sent as SNMPv3 with the parameters added for this host and port
     * @param read - the read community
     * @param sitem - the transport to send with
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void */
    public static void sendTrap(String host, int port, SnmpTrap pre, boolean isInform, String read, PacketSender sitem) 
        throws SnmpEncodingException, UnknownHostException
    {
        // This uses the same user-selection rules as the DatagramSocket overload, but sends
        // through the supplied PacketSender instead of a socket.
        UsmUser user = null;
        if (!SnmpOID.controlFlag){
            if (isInform) {
                pre.version = 3;
                user = (UsmUser) usersByTarget.get(targetKey(host, port));
            }
        }else{
            user = (UsmUser) usersByTarget.get(targetKey(host, port));
        }
        sendPdu(host, port, pre, user, read, sitem);
    }

    /**Send SNMP V1 trap to a host.
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param trap - the SnmpV1Trap object to be sent
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void  */
    public static void sendTrap(String host, int port, SnmpV1Trap trap)
            throws SnmpEncodingException, UnknownHostException
    {
        // Also defaults the community to "public" and sends on defaultSocket via the null-socket
        // fallback.
        sendTrap(trap, host, port, "public");
    }

    /**Send SNMP V1 trap to a host.
     * @param trap - the SnmpV1Trap object
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param read - the read community
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void  */
    public static void sendTrap(SnmpV1Trap trap, String host, int port, String read)
            throws SnmpEncodingException, UnknownHostException
    {
        sendTrap(trap, host, port, read, (DatagramSocket) null);
    }

    /**Send SNMP V1 trap to a host.
     * @param trap - the SnmpV1Trap object
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param read - the read community
     * @param socket - the UDP socket
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void  */
    public static void sendTrap(SnmpV1Trap trap, String host, int port, String read, DatagramSocket socket)
            throws SnmpEncodingException, UnknownHostException
    {
        boolean flag = SnmpOID.controlFlag;
        if (!flag){
            if(socket == null) {
                socket = defaultSocket;
            }
        }
        // A fresh encoder is used per call, so concurrent senders do not share encoding buffers.
        BerEncoder enc = new BerEncoder();
        enc.reset();
        enc.encodeV1Trap(trap, read);
        byte[] bytes = null;
        bytes = enc.getEncodedBytes();
        // Only the first len bytes of the buffer are valid. The packet and the hex dump are both
        // bounded by len, not by bytes.length.
        int len = enc.getEncodedLength();
        DatagramPacket dp = null;
        dp = new DatagramPacket(bytes, len);
        // Name resolution happens here, outside the try block, so an UnknownHostException reaches
        // the caller before any send is attempted.
        dp.setAddress(InetAddress.getByName(host));
        dp.setPort(port);
        try
        {
            if (!flag){
                // Level 0 is the most verbose level; only then is the whole packet hex-dumped.
                if (Logger.getLevelInt() == 0)
                {
                    Logger.debug("SEND SNMPv1 trap data length = " + len + ", to " + host + ":"
                                 + port);
                    Logger.hexDump(bytes, 0, len);
                }
                socket.send(dp);
            }
        }
        catch (UnknownHostException ue)
        {
            throw ue;
        }
        catch (IOException e1)
        {
            Logger.error(e1);
        }
    }
    
    /**Send SNMP V1 trap to a host.
     * @param trap - the SnmpV1Trap object
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @param read - the read community
     * @param sitem - the transport to send with
     * @exception SnmpEncodingException
     * @exception UnknownHostException
     * @return void  */
    public static void sendTrap(SnmpV1Trap trap, String host, int port, String read, PacketSender sitem)
        throws SnmpEncodingException, UnknownHostException
    {
        BerEncoder enc = new BerEncoder();
        enc.reset();
        enc.encodeV1Trap(trap, read);
        byte[] bytes = null;
        bytes = enc.getEncodedBytes();
        int len = enc.getEncodedLength();
        try
        {
            if (!SnmpOID.controlFlag)
            {
                if (Logger.getLevelInt() == 0)
                {
                    Logger.debug("SEND SNMPv1 trap data length = " + len + ", to " + host + ":"
                            + port);
                    Logger.hexDump(bytes, 0, len);
                }
                // Unlike the socket overload, the host is resolved inside the try block. Its
                // UnknownHostException is rethrown explicitly so it is not swallowed by the
                // IOException handler, which it extends.
                sitem.send(InetAddress.getByName(host), port, bytes, len);
            }
        }
        catch (UnknownHostException ue)
        {
            throw ue;
        }
        catch (IOException e1)
        {
            Logger.error(e1);
        }
    }

    /**Add SNMP V3 parameters with privacy protocol 0.
     * @param user the username
     * @param authProtocol the authentication protocol
     * @param authPassword the authentication password
     * @param privPassword the privacy password
     * @param engineID the authoritative SNMP engine's EngineID
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @return void */
    public synchronized static void addV3Params(String user, String authProtocol, String authPassword,
                                                String privPassword, byte[] engineID, String host, int port)
    {
        // Privacy protocol 0 is passed as the "no privacy" value used by this overload.
        addV3Params(user, authProtocol, authPassword, 0, privPassword, engineID, host, port);
    }

    /**Add SNMP V3 parameters with privacy.
     * @param user the username
     * @param authProtocol the authentication protocol
     * @param authPassword the authentication password
     * @param privProtocol the privacy protocol
     * @param privPassword the privacy password
     * @param engineID the authoritative SNMP engine's EngineID
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @return void */
    public synchronized static void addV3Params(String user, String authProtocol, String authPassword,
                                                int privProtocol, String privPassword, byte[] engineID, String host, int port)
    {
        // An empty context name is used when none is given.
        addV3Params(user, authProtocol, authPassword, privProtocol, privPassword, engineID, "", host, port);
    }

    /**Add SNMP V3 parameters with a context name.
     * A password written as &lt;![KEY[...]]&gt; is taken as a key instead of a password.
     * @param user the username
     * @param authProtocol the authentication protocol
     * @param authPassword the authentication password
     * @param privProtocol the privacy protocol
     * @param privPassword the privacy password
     * @param engineID the authoritative SNMP engine's EngineID
     * @param contextName the context name
     * @param host - the host name or IP address to send to
     * @param port - the port to send to
     * @return void */
    public synchronized static void addV3Params(String user, String authProtocol, String authPassword,
                                                int privProtocol, String privPassword, byte[] engineID, String contextName, String host, int port)
    {
        // When controlFlag is false, a null engineID is rejected before any state changes, and
        // runtime initialization runs before the user table is touched.
        boolean flag = SnmpOID.controlFlag;
        if (!flag){
            if (engineID == null)
            {
                String s = "EngineID cannot be null";
                Logger.error(s);
                throw new IllegalArgumentException(s);
            }
            SnmpRuntimeInit.initialize();
        }
        // Users are keyed by name plus engineID. The same name under another engineID creates a
        // separate user.
        UsmUser useritem = userTable.lookupUsmUser(user, engineID);
        byte[] authKey = null, privKey = null;
        // A password wrapped as <![KEY[...]]> is taken as a key: the text between the markers is
        // trimmed and converted to bytes. For example, "<![KEY[ab]]>" yields the bytes of "ab".
        String key = "<![KEY[", endKey = "]]>";
        if (!flag) {
            if (authPassword != null && authPassword.startsWith(key) && authPassword.endsWith(endKey)) {
                authKey = stringToBytes(authPassword.substring(key.length(), authPassword.length()-endKey.length()));
            }
        } else if (authPassword.startsWith(key)) {
            authKey = stringToBytes(authPassword.substring(key.length(), authPassword.length()-endKey.length()));
        }

        if (!flag) {
            if (privPassword != null && privPassword.startsWith(key) && privPassword.endsWith(endKey)) {
                privKey = stringToBytes(privPassword.substring(key.length(),
                        privPassword.length() - endKey.length()));
            }
        } else if (privPassword.startsWith(key)) {
            privKey = stringToBytes(privPassword.substring(key.length(),
                    privPassword.length() - endKey.length()));
        }
        // A key for one and a plain password for the other: the password is localized to the
        // engine like UsmUser does, so both are used as keys.
        try {
            if (authKey != null && privKey == null && privPassword != null && privPassword.length() > 0)
                privKey = UsmUser.generateKey(authProtocol, privPassword, engineID, privProtocol, true);
            else if (authKey == null && privKey != null && authPassword != null && authPassword.length() > 0)
                authKey = UsmUser.generateKey(authProtocol, StringUtil.toBytes(authPassword), engineID);
        } catch (NoSuchAlgorithmException ex) {
            Logger.error(ex);
        }
        // If the user already exists, it is updated in place and re-bound to this target. With
        // controlFlag false, the method returns without creating a new user or replacing the
        // engine.
        if(useritem != null)
        {
            // A password-based update falls through to updateUserKeys only when controlFlag is
            // set.
            if (authKey == null)
            {
                userTable.configureUserPasswords(useritem, authProtocol, authPassword, privProtocol, privPassword);
                if (!flag)
                {
                    engine.setEngineID(engineID);
                    usersByTarget.put(targetKey(host, port), useritem);
                    return;
                }
            }
            userTable.configureUserKeys(useritem, authProtocol, authKey, privProtocol, privKey);
            if (!flag)
            {
                engine.setEngineID(engineID);
                usersByTarget.put(targetKey(host, port), useritem);
                return;
            }
        }

        // A key-based user is built from authKey and privKey. A null privKey, when no privacy
        // password is given, is passed through as is.
        if (authKey == null)
        {
            useritem = new UsmUser(user, authProtocol, authPassword, privProtocol, privPassword,
                                   engineID);
        }
        else
        {
            useritem = new UsmUser(user, authProtocol, privProtocol, authKey, privKey, engineID);
        }
        useritem.setContextName(contextName);
        userTable.addUser(useritem);
        if(flag){
            return;
        }
        // The engine is created once. Later calls only replace its engineID; encodeRequest sets
        // the user's engineID on it before each encoding.
        if (engine == null)
        {
            engine = new SnmpEngine("localhost", 0, engineID);
            userTable.addEngine(engine);
        }

        engine.setEngineID(engineID);
        usersByTarget.put(targetKey(host, port), useritem);
    }

    /**
     * Leading and trailing whitespace inside the key markers is ignored.
     */
    static byte[] stringToBytes(String key)
    {
        byte[] d = SnmpOctetString.getBytes(key.trim());
        return d;
    }

    /**Set information of SNMP engine
     * @param host the host name or IP address to send to
     * @param engineID the authoritative SNMP engine's EngineID
     * @param engineTime the SNMP engine's time
     * @param engineBoots the SNMP engine's boot
     * @return void */
    public synchronized static void setSnmpEngine(String host, byte[] engineID, int engineTime,
                                                  int engineBoots)
    {
        boolean flag = SnmpOID.controlFlag;
        // A null host defaults to "localhost" only when controlFlag is false.
        if (!flag){
            if(host == null)
            {
                host = "localhost";
            }
        }

        if (!flag){
            if (engine == null)
            {
                engine = new SnmpEngine(host, 0, engineID);
                userTable.addEngine(engine);
            }
            // Host, engineID and time are overwritten on the single shared engine each time this
            // is called.
            engine.setHost(host);
            engine.setEngineID(engineID);
            engine.setEngineTime(engineTime);
        }
        // This runs regardless of controlFlag and throws NullPointerException if no engine exists
        // yet.
        engine.setEngineBoots(engineBoots);
    }

    private static String targetKey(String host, int port)
    {
        return host + ":" + port;
    }

    static TransportData encodeRequest(String host, int port, SnmpPdu pdu, UsmUser user, String community)
            throws SnmpEncodingException
    {
        byte[] bytes = null;
        int length = 0;
        SnmpTarget target = new SnmpTarget(host, port, community, community);
        UsmUser useritem = user;
        // No user means community-based encoding with version value 1, and the community is used
        // for both read and write. Otherwise the USM path requires engine to be non-null.
        if (!SnmpOID.controlFlag && useritem == null)
        {
            BerEncoder enc = new BerEncoder();
            //将整个包全部编码到一个byteEncoder中
            enc.encodePdu(pdu, 1, target.getReadCommunity(), target.getWriteCommunity());
            bytes = enc.getEncodedBytes();
            length = enc.getEncodedLength();
        }
        else
        {
            // The context engine ID is taken from the user's engineID, and the context name comes
            // from the same user.
            pdu.setContextEngineID(useritem.getEngineID());
            pdu.setContextName(user.getContextName());
            RequestContext ctx = new RequestContext(pdu);
            synchronized (SnmpTrapSender.class)
            {
                engine.setEngineID(useritem.getEngineID());
                length = ctx.encodeForEngine(engine, userTable, user);
            }
            bytes = ctx.getResult();
        }
        
        return new TransportData(bytes, length);
    }

    static void sendPdu(String host, int port, SnmpPdu pdu, UsmUser user, String community, DatagramSocket socket) 
                throws  SnmpEncodingException, UnknownHostException
    {
        try
        {
            TransportData data = encodeRequest(host, port, pdu, user, community);
            DatagramPacket dp = new DatagramPacket(data.getData(), data.getLength());
            dp.setAddress(InetAddress.getByName(host));
            dp.setPort(port);
            // The packet is built and resolved before this check, so encoding and name-resolution
            // failures are raised even when nothing is sent.
            if (!SnmpOID.controlFlag){
                if (Logger.getLevelInt() == 0)
                {
                    Logger.debug("SEND v2c/v3 trap data length = " + data.getLength()
                                 + ", to " + host + ":" + port);
                    Logger.hexDump(data.getData(), 0, data.getLength());
                }
                socket.send(dp);
            }
        }
        catch (UnknownHostException ue)
        {
            throw ue;
        }
        catch (IOException e1)
        {
            Logger.error(e1);
        }
    }

    static void sendPdu(String host, int port, SnmpPdu pdu, UsmUser user, String community, PacketSender sitem)
            throws SnmpEncodingException, UnknownHostException
    {
        try
        {
            TransportData data = encodeRequest(host, port, pdu, user, community);
            if (!SnmpOID.controlFlag){
                if (Logger.getLevelInt() == 0)
                {
                    Logger.debug("SEND v2c/v3 trap data length = " + data.getLength()
                            + ", to " + host + ":" + port);
                    Logger.hexDump(data.getData(), 0, data.getLength());
                }
                sitem.send(InetAddress.getByName(host), port, data.getData(), data.getLength());
            }
        }
        catch (UnknownHostException ue)
        {
            throw ue;
        }
        catch (IOException e1)
        {
            Logger.error(e1);
        }
    }
}
