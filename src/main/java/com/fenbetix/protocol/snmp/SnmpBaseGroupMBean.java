package com.fenbetix.protocol.snmp;

import java.util.Collection;

/**
 * Management view of a scalar group: the hooks run around a set of one of its variables.
 */
public interface SnmpBaseGroupMBean {
    /**
     * This form returns nothing and cannot veto; only the Collection form below can refuse the
     * set.
     */
    void preSetValue(SnmpVarBind vb, SnmpPdu pdu);

    void postSetValue(SnmpVarBind vb, SnmpPdu pdu);

    /**
     * Returning false vetoes the set.
     */
    boolean preSetValue(SnmpVarBind vb, Collection c);

    void postSetValue(SnmpVarBind vb, Collection c);
}
