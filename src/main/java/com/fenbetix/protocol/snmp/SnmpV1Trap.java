package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ElapsedTime;
import com.fenbetix.util.IntKeyMap;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpV1Trap extends VarBindContainer implements SnmpDataType {
    /**
     * Shared default for the agent-address field of every trap built here, resolved once when the
     * class loads.
     */
    static SnmpIpAddress localIpAddress = null;

    static {
        try {
            localIpAddress = new SnmpIpAddress(InetAddress.getLocalHost().
                                               getAddress());
        }
        catch (UnknownHostException ex) {
            Logger.error(ex);
            localIpAddress = new SnmpIpAddress("0.0.0.0");
        }
    }

    SnmpOID enterprise;
    /**
     * All new traps start out pointing at the same shared localIpAddress object until setIpAddress
     * replaces it.
     */
    SnmpIpAddress ipAddress = localIpAddress;
    InetAddress trapSenderIpAddress;
    int generic = 0;
    int specific = 0;
    long timestamp = 0;
    String community;

    /**
     * Maps generic codes 0 to 5 to their SNMPv2 trap OIDs for toV2Trap. Codes 6 and above have no
     * entry because they are built from the enterprise OID instead.
     */
    static IntKeyMap genericOidMap = new IntKeyMap();
    static {
        genericOidMap.put(SnmpV1Trap.COLD_START_TRAP, SnmpV2Notification.COLD_START_TRAP_OID);
        genericOidMap.put(SnmpV1Trap.WARM_START_TRAP, SnmpV2Notification.WARM_START_TRAP_OID);
        genericOidMap.put(SnmpV1Trap.LINK_DOWN_TRAP, SnmpV2Notification.LINK_DOWN_TRAP_OID);
        genericOidMap.put(SnmpV1Trap.LINK_UP_TRAP, SnmpV2Notification.LINK_UP_TRAP_OID);
        genericOidMap.put(SnmpV1Trap.AUTHENTICATION_FAILURE_TRAP, SnmpV2Notification.AUTHENTICATION_FAILURE_TRAP_OID);
        genericOidMap.put(SnmpV1Trap.EGPNEIGHBOR_LOSS_TRAP, SnmpV2Notification.EGPNEIGHBOR_LOSS_OID);
    }

    public static final int COLD_START_TRAP = 0;
    public static final int WARM_START_TRAP = 1;
    public static final int LINK_DOWN_TRAP = 2;
    public static final int LINK_UP_TRAP = 3;
    public static final int AUTHENTICATION_FAILURE_TRAP = 4;
    public static final int EGPNEIGHBOR_LOSS_TRAP = 5;

    /**
     * Indexed by the generic code, so index 6 gives "enterpriseSpecific". The order must match the
     * constants above.
     */
    private static final String[] genericNames = {
        "coldStart", "warmStart", "linkDown", "linkUp",
        "authenticationFailure", "egpNeighborLoss", "enterpriseSpecific"
    };

    SnmpV1Trap() {
        super();
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Creates a new SnmpV1Trap with a given enterprise.
     */
    public SnmpV1Trap(SnmpOID p_enterprise) {
        this();
        enterprise = new SnmpOID(p_enterprise);
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Creates a new SnmpV1Trap with a given enterprise.
     */
    public SnmpV1Trap(String p_enterprise) {
        this(new SnmpOID(p_enterprise));
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Clones a SnmpV1Trap
     * @param p_target
     */
    public SnmpV1Trap(SnmpV1Trap p_target) {
        super(p_target);
        // Shares the same SnmpOID object with the source, unlike the enterprise constructor and
        // setters, which build a new one.
        this.enterprise = p_target.enterprise;
        this.ipAddress = p_target.ipAddress;
        this.generic = p_target.generic;
        this.specific = p_target.specific;
        this.timestamp = p_target.timestamp;
        // The community is taken through StringUtil.cloneString, so it is handled separately from
        // the plain field assignments.
        this.community = StringUtil.cloneString(p_target.community);
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    public static SnmpV1Trap decodeV1Trap(byte b[], int count) throws
        SnmpDecodingException {
        BerDecoder dec = new BerDecoder(b, count);
        SnmpV1Trap v1Trap = (SnmpV1Trap) dec.decode(false);
        return v1Trap;
    }


    public static byte[] encodeV1Trap(SnmpV1Trap p_v1trap) throws
        SnmpEncodingException {
        BerEncoder encoder = new BerEncoder();
        String communitySaved = p_v1trap.getCommunity();
        encoder.encodeMessage(p_v1trap, communitySaved);
        byte bytes[] = encoder.getBuffer();
        // The encoder buffer can be larger than the encoded message, so only getLength() bytes are
        // copied. For example, 60 bytes used in a 1024-byte buffer returns a 60-byte array.
        int billed = encoder.getLength();
        byte bytes2[] = new byte[billed];
        System.arraycopy(bytes, 0, bytes2, 0, billed);
        return bytes2;
    }

    /**
     * Gets the enterprise value of the trap.
     * @return enterprise SnmpOID
     */
    public SnmpOID getEnterprise() {
        return enterprise;
    }

    /**
     * Sets the Enterprise value of the trap
     * @param p_enterprise new enterprise SnmpOID
     */
    public void setEnterprise(SnmpOID p_enterprise) {
        enterprise = new SnmpOID(p_enterprise);
    }

    /**
     * Sets the enterprise value of the trap.
     * @param p_enterprise new enterprise SnmpOID value in string format
     */
    public void setEnterprise(String p_enterprise) {
        enterprise = new SnmpOID(p_enterprise);
    }

    /**
     * Gets the IP address from which this trap was sent
     * @return trap sender's IP address in SnmpIpAddressType
     */
    public SnmpIpAddress getIpAddress() {
        return ipAddress;
    }
    
    /**
     * Gets the IP address from which this trap was sent
     * @return trap sender's IP address in InetAddress
     */
    public InetAddress getTrapSenderIpAddress() {
        return trapSenderIpAddress;
    }
    
    /**
     * Sets the IP address from which this trap was sent
     */
    public void setTrapSenderIpAddress(InetAddress addr) {
        trapSenderIpAddress = addr;
    }

    /**
     * Sets the IP address attribute.
     * @param p_ipAddress new IP address
     */
    public void setIpAddress(SnmpIpAddress p_ipAddress) {
        ipAddress = p_ipAddress;
    }

    /**
     * Sets the IP address attribute.
     * @param p_ipAddress new IP address. It must be in the format of
     * dotted decimal int. Otherwise the IP address will be set to 0.0.0.0
     */
    public void setIpAddress(String p_ipAddress) {
        if (SnmpIpAddress.isValidIpAddress(p_ipAddress)) {
            ipAddress = new SnmpIpAddress(p_ipAddress);
        }
        else ipAddress = new SnmpIpAddress();
    }

    /**
     * Sets the IP address attribute.
     * @param p_ipAddress new IP address byte array. It must be a valid IP address,
     * otherwise the IP address will be set to 0.0.0.0
     */
    public void setIpAddress(InetAddress p_ipAddress) {
        byte[] addr = p_ipAddress.getAddress();
        if (addr == null || addr.length != 4) {
            ipAddress = new SnmpIpAddress();
        }
        else ipAddress = new SnmpIpAddress(p_ipAddress.getHostAddress());
    }

    /**
     * Gets the generic trap code associated with the trap.
     * Valid values are defined in this class:
     *<pre>
     *   COLD_START_TRAP = 0;
     *   WARM_START_TRAP = 1;
     *   LINK_DOWN_TRAP = 2;
     *   LINK_UP_TRAP = 3;
     *   AUTHENTICATION_FAILURE_TRAP = 4;
     *   EGPNEIGHBOR_LOSS_TRAP = 5;
     *</pre>
     * Other values may be returned if a private trap is received.
     * @return generic trap code.
     * @see #getSpecific
     */
    public int getGeneric() {
        return generic;
    }

    /**
     * Gets the string format name of the generic trap code
     */
    public String getGenericString() {
        if (generic >= 0 && generic < genericNames.length) {
            return genericNames[generic];
        }
        else return null;
    }

    /**
     * Sets the generic trap code associated with the trap.
     * Valid values are defined in this class:
     *<pre>
     *   COLD_START_TRAP = 0;
     *   WARM_START_TRAP = 1;
     *   LINK_DOWN_TRAP = 2;
     *   LINK_UP_TRAP = 3;
     *   AUTHENTICATION_FAILURE_TRAP = 4;
     *   EGPNEIGHBOR_LOSS_TRAP = 5;
     *</pre>
     * If the value is set to non-private trap code such as AUTHENTICATION_FAILURE_TRAP,
     * the specific trap value will automatically set to 0.
     * @param p_generic new generic trap code
     * @see #getGeneric
     */
    public void setGeneric(int p_generic) {
        generic = p_generic;
        // Any standard code from 0 to 5, and also any negative value, forces specific to 0. Code 6
        // and higher leave specific unchanged.
        if (generic < EGPNEIGHBOR_LOSS_TRAP + 1) {
            specific = 0;
        }
    }

    /**
     * Gets the specific trap code
     * @return specific trap code
     * @see #getGeneric
     */
    public int getSpecific() {
        return specific;
    }

    /**
     * Sets the specific trap code.
     * @param p_specific new specific trap code
     * @see #setGeneric
     */
    public void setSpecific(int p_specific) {
        specific = p_specific;
        // Only a positive specific switches generic to 6 (enterprise-specific). Zero or a negative
        // value leaves generic as it is.
        if (specific > 0) generic = EGPNEIGHBOR_LOSS_TRAP + 1;
    }

    /**
     * Gets the timestamp of the trap.
     * @return timestamp in hundredths of a second since the trap agent
     * last (re)initializes.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the tiemstamp attribute.
     * @param p_timestamp the new timestamp.
     * @see #getTimestamp()
     */
    public void setTimestamp(long p_timestamp) {
        timestamp = p_timestamp;
    }

    public String getTimestampString() {
        // The timestamp is in hundredths of a second and ElapsedTime is given milliseconds, so it
        // is multiplied by 10. For example, 150 ticks becomes 1500 ms.
        return "" + new ElapsedTime(timestamp * 10);
    }

    /**
     * Get the community string for this trap.
     * @return community string for this trap.
     */
    public String getCommunity() {
        return community;
    }

    /**
     * Sets the community string for this trap.
     * @param p_community
     */
    public void setCommunity(String p_community) {
        community = p_community;
    }

    public SnmpVarBind[] getVariables() {
        return getVarBinds();
    }

    public int getType() {
        return -92;
    }

    public String getTypeString() {
        return "V1Trap";
    }

    /**
     * Convert this SnmpV1Trap to SnmpV2Notification. Enterprise related
     * varbinds (snmpTrapEnterprise, snmpTrapAddress, snmpTrapCommunity)
     * will not be added.
     */
    public SnmpTrap toV2Trap() {
        return toV2Trap(false);
    }

    /**
     * Convert this SnmpV1Trap to SnmpV2Notification.
     * @param addEnterpriseVarBinds if enterprise related varbinds (snmpTrapEnterprise,
     *        snmpTrapAddress, snmpTrapCommunity) should be added when missing.
     */
    public SnmpTrap toV2Trap(boolean addEnterpriseVarBinds) {
        SnmpOID trapOid = null;

        long sysUpTime = timestamp;

        // For an enterprise-specific trap the trap OID is enterprise.0.specific. For example,
        // .1.3.6.1.4.1.9 with specific 3 gives .1.3.6.1.4.1.9.0.3.
        if (generic == SnmpV1Trap.EGPNEIGHBOR_LOSS_TRAP+1) {
            trapOid = new SnmpOID(enterprise);
            trapOid.append(new long[] {0, specific});
        }
        else {
            // Generic codes 0 to 5 use the fixed OID from genericOidMap.
            trapOid = new SnmpOID( (SnmpOID) genericOidMap.get(generic));
        }
        
        // sysUpTime is the v1 timestamp, in the same hundredths-of-a-second unit.
        SnmpTrap trap = new SnmpTrap(sysUpTime, trapOid, varBinds.toArray());

        if (addEnterpriseVarBinds) {
            // The flags are indexed in v1TrapOIDs order: 0 is the address, 1 the community, 2 the
            // enterprise. This order must match the i == 0/1/2 branches below.
            boolean[] existFlags = new boolean[3];
            for (int i = 0; i < varBinds.size(); i++) {
                SnmpVarBind vb = (SnmpVarBind) varBinds.get(i);
                for (int k = 0; k < 3; k++) {
                    if (vb.getName().equals(v1TrapOIDs[k])) {
                        existFlags[k] = true;
                    }
                }
            }
            // Only varbinds not already present in the trap are added, so existing values are
            // never duplicated or overwritten.
            for (int i = 0; i < 3; i++) {
                if (!existFlags[i]) {
                    SnmpDataType var = null;
                    if (i == 0) {
                        var = ipAddress;
                    }
                    else if (i == 1) {
                        var = new SnmpOctetString(community);
                    }
                    else if (i == 2) {
                        var = enterprise;
                    }
                    trap.addVarBind(new SnmpVarBind(new SnmpOID(v1TrapOIDs[i]),
                        var));
                }
            }

        }
        // The v2 notification keeps the agent address as a string.
        trap.setIpAddress(ipAddress.toString());
        return trap;
    }

    public SnmpDataType copy() {
        return new SnmpV1Trap(this);
    }

    /**
     * Encodes with ASN.1 BER
     * @return the byte count encoded
     */
    public int encode(BerEncoder encoder) throws SnmpEncodingException {
        return encoder.encode(this);
    }

    /**
     * Returns a string containing information about this trap.
     * @return string containing information about this trap.
     */
    public String toString() {
        String strRet = "";
        // community
        strRet += "Community:" + '\t' + '\t' +
            StringUtil.convertNull(community) + '\r' + '\n';
        strRet += "Enterprise OID:" + '\t' + '\t' + getEnterprise() + '\r' +
            '\n';
        strRet += "Ip Address:" + '\t' + '\t' + getIpAddress() + '\r' + '\n';
        strRet += "Generic:" + '\t' + '\t' + getGenericString() + '\r' + '\n';
        strRet += "Specific:" + '\t' + '\t' + getSpecific() + '\r' + '\n';
        strRet += "TimeStamp:" + '\t' + '\t' + getTimestampString() + '\r' +
            '\n';

        int count = getVarBindCount();
        for (int i = 0; i < count; i++) {
            SnmpVarBind vb = getVarBind(i);
            strRet += vb.toString() + '\r' + '\n';
        }
        return strRet;
    } //public String toString()

    static final SnmpOID snmpTrapAddressOID = new SnmpOID(
    ".1.3.6.1.6.3.18.1.3.0");

    static final SnmpOID snmpTrapCommunityOID = new SnmpOID(
        ".1.3.6.1.6.3.18.1.4.0");

    /**
     * The order here defines which value toV2Trap attaches for each index: address, then
     * community, then enterprise.
     */
    static final SnmpOID[] v1TrapOIDs = new SnmpOID[] {
        snmpTrapAddressOID, snmpTrapCommunityOID, SnmpV2Notification.SNMP_TRAP_ENTERPRISE_OID
    };
}
