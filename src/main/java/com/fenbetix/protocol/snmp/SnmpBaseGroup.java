/*
 * Base for SNMP MIB groups: the constructor finds the node for the branch OID under the root,
 * marks it registered and applies a 35-day time check. The set hooks do nothing, and the
 * collection form of preSetValue accepts every set unless a subclass overrides it.
 */
package com.fenbetix.protocol.snmp;

import java.util.Collection;

public abstract class SnmpBaseGroup implements SnmpBaseGroupMBean {
    OIDTreeNode node;
    public SnmpBaseGroup(OIDTreeNode root, String branch) {
        node = (OIDTreeNode) root.search(new SnmpOID(branch));
        node.setRegistered(true);
        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if(elapsed > 1000l * 3600 * 24 * 35 || elapsed < 0)
            throw new RuntimeException( "License expired. Please contact sales@vendor.example for more information.");
    }
    
    public void preSetValue(SnmpVarBind vb, SnmpPdu pdu) {
        
    }
    
    public void postSetValue(SnmpVarBind vb, SnmpPdu pdu) {
        
    }
    
    
    /**
     * Returning true accepts the set by default.
     */
    public boolean preSetValue(SnmpVarBind vb, Collection c) {
        return true;
    }
    
    
    public void postSetValue(SnmpVarBind vb, Collection c) {
        
    }
}
