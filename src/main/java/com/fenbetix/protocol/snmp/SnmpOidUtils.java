/*
 * Static checks that tell whether a walk or a request has stopped advancing. One check looks for a
 * response varbind that lands back on its row base OID. The other looks for two adjacent varbinds
 * with the same name.
 */
package com.fenbetix.protocol.snmp;

class SnmpOidUtils {

    /**
     * Turns each string into an SnmpOID and then delegates to the SnmpOID overload.
     */
    public static boolean oidStopIncreasing(String[] rowIndexBase,
            SnmpVarBind[] varbinds) {
        SnmpOID[] indexOids = new SnmpOID[rowIndexBase.length];
        for (int i = 0; i < rowIndexBase.length; i++) {
            indexOids[i] = new SnmpOID((rowIndexBase[i]));
        }
        return oidStopIncreasing(indexOids, varbinds);
    }

    public static boolean oidStopIncreasing(SnmpOID[] rowIndexBase,
            SnmpVarBind[] varbinds) {
        // Only positions present in both arrays are compared, index by index. For example, 3 bases
        // and 2 varbinds compare indices 0 and 1 only.
        int len = Math.min(rowIndexBase.length, varbinds.length);
        for (int i = 0; i < len; i++) {
            if (rowIndexBase[i].equals(varbinds[i].getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPduNonIncreasing(SnmpPdu pdu) {
        SnmpOID prevOID = null;
        SnmpVarBind[] binds = pdu.getVarBinds();
        // An empty varbind array returns false. On the first varbind prevOID is null, so only a
        // repeat from the second varbind onward can match.
        for (int i = 0; i < binds.length; i++) {
            SnmpOID currentOID = binds[i].getName();
            if (currentOID.equals(prevOID)) {
                return true;
            }
            prevOID = currentOID;
        }
        return false;
    }
}
