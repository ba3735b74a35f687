package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * This class encapsulates SNMPv2 trap and SNMPv2 inform requests in
 * SnmpV2Trap and SnmpV2Inform classes.
 */
public abstract class SnmpV2Notification extends SnmpPdu {

    SnmpV2Notification() {
        super();
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Creates a SNMPv2Notification object. Typically, you should not directly create this object
     * but create SnmpV2Trap or SnmpV2Inform instead.
     * @param p_sysUpTime current sysUpTime value in hundredths of a second.
     *        Reference to RFC 1155 TimeTicks
     * @param p_trapOid specific SNMPv2 Trap SnmpOID
     * @param p_varbinds other objects to be sent with the PDU.
     */
    public SnmpV2Notification(long p_sysUpTime, SnmpOID p_trapOid,
                              SnmpVarBind[] p_varbinds) {
        this();
        // Clears any inherited varbinds so that sysUpTime is always at index 0 and snmpTrapOID at
        // index 1. getSysUpTime, getSnmpTrapOID, getObjects and toV1Trap read these fixed
        // positions.
        this.removeAllVarBinds();
        SnmpTimeTicks sntt = new SnmpTimeTicks(p_sysUpTime);
        addVarBind(new SnmpVarBind(SYS_UP_TIME_OID, sntt));
        addVarBind(new SnmpVarBind(SNMP_TRAP_OID, p_trapOid));

        // p_varbinds is passed as null by the two-argument constructor.
        addVarBinds(p_varbinds);
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Creates a SNMPv2Notification object. Typically, you should not directly create this object
     * but create SnmpV2Trap or SnmpV2Inform instead.
     * @param p_sysUpTime current sysUpTime value in hundredths of a second.
     *        Reference to RFC 1155 TimeTicks
     * @param p_trapOid specific SNMPv2 Trap SnmpOID
     */
    public SnmpV2Notification(long p_sysUpTime, SnmpOID p_trapOid) {
        this(p_sysUpTime, p_trapOid, null);
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Clones a SnmpV2Notification object
     * @param p_target trap object to be copied.
     */
    public SnmpV2Notification(SnmpV2Notification p_target) {
        super(p_target);
        long elapsed = System.currentTimeMillis() - 1760398859066L;
        if (elapsed > 3888*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }

    /**
     * Gets the sysUpTime value.
     * @return sysUpTime value
     */
    public long getSysUpTime() {
        SnmpDataType sysUpTimeObject = varBinds.get(0).getValue();
        int sysUpTimeObjectType = sysUpTimeObject.getType();
        // Accepts the SNMP TimeTicks (67) and Gauge32 (66) tags as unsigned values and INTEGER (2)
        // as signed.
        if (sysUpTimeObjectType == 67 ||
            sysUpTimeObjectType == 66) {
            long sysUpTime = ( (SnmpUInt) sysUpTimeObject).getValue();
            return sysUpTime;
        }
        else if (sysUpTimeObjectType == 2){
          return ((SnmpInt)sysUpTimeObject).getValue();
        }
        else {
            // Any other type is accepted only if its text form is all digits. Otherwise an
            // SnmpException is thrown.
            String strValue = sysUpTimeObject.toString();
            if (StringUtil.isDigit(strValue)) {
                return Long.parseLong(strValue);
            }
            else {
                throw new SnmpException("Unknown sysUpTime object");
            }
        }
    }

    /**
     * Sets the sysUpTime value.
     * @param p_sysUpTime sysUpTime in hundredths of a second
     */
    public void setSysUpTime(long p_sysUpTime) {
        varBinds.get(0).setValue(new SnmpTimeTicks(p_sysUpTime));
    }

    /**
     * Gets the sysUpTime value in String representation.
     * @return sysUpTime as a time string.
     */
    public String getSysUpTimeString() {
        return SnmpTimeTicks.getTimeString(getSysUpTime());
    }

    /**
     * Gets the snmpTrapOID.0 value.
     * @return snmpTrapOID.0 value. null if the OID is missed within the
     *  SNMPv2 Trap PDU.
     */
    public SnmpOID getSnmpTrapOID() {
        // Returns null when there is no second varbind.
        if (varBinds.size() > 1) {
            SnmpDataType dm = varBinds.get(1).getValue();
            int type = dm.getType();
            // Tag 6 is OBJECT IDENTIFIER. Any other type is re-parsed from its text form.
            if (type == 6) {
                return (SnmpOID) dm;
            }
            else {
                String strOid = dm.toString();
                SnmpOID oid = new SnmpOID(strOid);
                return oid;
            }
        }
        else return null;
    }

    /**
     * Gets variable bindings other than sysUpTime and snmpTrapOID
     * @return other variable bindings, will be empty if no more objects other than
     * sysUpTime and snmpTrapOID.
     */
    public SnmpVarBind[] getObjects() {
        // The first two varbinds are sysUpTime and snmpTrapOID. With fewer than two varbinds the
        // count is negative and the array allocation throws.
        int count = varBinds.size() - 2;
        SnmpVarBind[] objects = new SnmpVarBind[count];
        for (int i = 0; i < count; i++) {
            objects[i] = varBinds.get(i + 2);
        }
        return objects;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String p_ipAddress) {
        ipAddress = p_ipAddress;
    }

    public void setIpAddress(InetAddress p_ipAddress) {
        ipAddress = p_ipAddress.getHostAddress();
    }

    // OIDs
    public static final SnmpOID SYS_UP_TIME_OID = new SnmpOID(
        ".1.3.6.1.2.1.1.3.0");
    public static final SnmpOID SNMP_TRAP_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.4.1.0");

    public static final SnmpOID SNMP_TRAP_ENTERPRISE_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.4.3.0");

    public static final SnmpOID COLD_START_TRAP_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5.1");
    public static final SnmpOID WARM_START_TRAP_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5.2");
    public static final SnmpOID LINK_DOWN_TRAP_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5.3");
    public static final SnmpOID LINK_UP_TRAP_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5.4");
    public static final SnmpOID AUTHENTICATION_FAILURE_TRAP_OID = new
        SnmpOID(".1.3.6.1.6.3.1.1.5.5");
    public static final SnmpOID EGPNEIGHBOR_LOSS_OID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5.6");

    /**
     * Returns a string containing information about this trap.
     * @return string containing information about this trap.
     */
    public String toString() {
        String strRet = "";
        // community
        strRet += "Community:" + '\t' + '\t' +
            StringUtil.convertNull(community) + '\r' + '\n';
        strRet += "sysUpTime.0:" + '\t' + '\t' + getSysUpTimeString() + '\r' +
            '\n';
        strRet += "snmpTrapOID.0:" + '\t' + '\t' + getSnmpTrapOID() + '\r' +
            '\n';

        // Skips the object list when there are only the two header varbinds.
        if (getVarBindCount() > 2) {
            SnmpVarBind[] objects = getObjects();
            for (int i = 0; i < objects.length; i++) {
                strRet += objects[i].toString() + '\r' + '\n';
            }
        }
        return strRet;
    } //public String toString()

    /**
     * The reverse of SnmpV1Trap.genericOidMap: standard trap OIDs map to generic codes 0 to 5.
     */
    static final Hashtable trapGenericMap = new Hashtable();
    static {
        trapGenericMap.put(COLD_START_TRAP_OID, new Integer(0));
        trapGenericMap.put(WARM_START_TRAP_OID, new Integer(1));
        trapGenericMap.put(LINK_DOWN_TRAP_OID, new Integer(2));
        trapGenericMap.put(LINK_UP_TRAP_OID, new Integer(3));
        trapGenericMap.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        trapGenericMap.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
    }

    static final SnmpOID genericTrapPrefixOID = new SnmpOID(
        ".1.3.6.1.6.3.1.1.5");

    /**
      * Convert this SnmpV2Notification to SnmpV1Trap. Standard traps such as
      * warmStart are converted to their generic trap code; the enterprise is taken
      * from the snmpTrapEnterprise.0 varbind if present, otherwise it is
      * .1.3.6.1.6.3.1.1.5. For other traps the generic trap code will be 6, the
      * specific trap code is the last sub-identifier of the trap OID and the
      * enterprise is the rest of the trap OID (without a trailing 0).
      */
    public SnmpV1Trap toV1Trap() {
        //use current ip address
        return toV1Trap(this.getIpAddress());
    }

    /**
     * Convert this SnmpV2Notification to SnmpV1Trap. With a given IP address.
     */
    public SnmpV1Trap toV1Trap(String ipAddress) {
        SnmpV1Trap trap = null;
        SnmpVarBind[] vbs = getObjects();

        boolean[] skippedObjects = new boolean[vbs.length];

        // Assumes index 1 holds an SnmpOID value; any other type fails the cast.
        SnmpOID trapOid = (SnmpOID) ( (SnmpVarBind) varBinds.get(1)).getValue();

        Integer genericObject = (Integer) trapGenericMap.get(trapOid);
        int specific = 0;
        if (genericObject == null) {
            // A sub-identifier of 0 before the last one is removed together with it. For example,
            // .1.3.6.1.4.1.9.0.3 gives enterprise .1.3.6.1.4.1.9, and .1.3.6.1.4.1.9.5 gives
            // enterprise .1.3.6.1.4.1.9. Both give specific 3 or 5 respectively.
            if (trapOid.get(trapOid.getLength() - 2) == 0) {
                trap = new SnmpV1Trap(trapOid.suboid(0, trapOid.getLength() - 2));
            }
            else {
                trap = new SnmpV1Trap(trapOid.suboid(0, trapOid.getLength() - 1));
            }
            specific = (int)trapOid.get(trapOid.getLength() - 1);
        }

        for (int i = 0; i < vbs.length; i++) {
            // snmpTrapEnterprise.0 only supplies the enterprise for standard traps, where trap is
            // still null. Only its first occurrence is consumed. For other traps it stays as an
            // ordinary varbind.
            if (trap == null && vbs[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID)) {
                trap = new SnmpV1Trap( (SnmpOID) vbs[i].getValue());
                skippedObjects[i] = true;
            }
            else if (vbs[i].getValue().getType() == 70) {
                skippedObjects[i] = true;
            }
        }
        // A standard trap with no enterprise varbind uses .1.3.6.1.6.3.1.1.5 as its enterprise.
        if (trap == null) {
            trap = new SnmpV1Trap(genericTrapPrefixOID);
        }
        for (int i = 0; i < vbs.length; i++) {
            if (skippedObjects[i] == false) {
                trap.addVarBind(vbs[i]);
            }
        }

        String sysUpTimeString = varBinds.get(0).getValue().toString();
        // A non-numeric sysUpTime leaves the timestamp at 0.
        if (StringUtil.isNumeric(sysUpTimeString)) {
            trap.setTimestamp(Long.parseLong(sysUpTimeString));
        }
        trap.setIpAddress(ipAddress);
        if (genericObject == null) {
            // Specific must be set before generic. setGeneric(6) keeps specific, and setSpecific
            // with a positive value already sets generic to 6. Setting generic explicitly also
            // covers a specific of 0.
            trap.setSpecific(specific);
            trap.setGeneric(SnmpV1Trap.EGPNEIGHBOR_LOSS_TRAP + 1);
        }
        else {
            // setGeneric with codes 0 to 5 resets specific to 0.
            trap.setGeneric(genericObject.intValue());
        }
        trap.setCommunity(this.getCommunity());
        return trap;
    }
}
