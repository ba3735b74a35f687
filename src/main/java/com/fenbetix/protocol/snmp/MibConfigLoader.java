package com.fenbetix.protocol.snmp;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.TraverseListener;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Walks the agent's OID tree and, for every value node named in the config's properties, stores
 * the value (converted to the node's syntax) under the node's OID, the property name under the OID
 * and the node under the property name. A scalar is named "group.scalar" (e.g.
 * "system.sysContact"), a table leaf "column" plus its index suffix (e.g. "ifDescr.1"). Names
 * match without regard to case, as generated trees capitalise node names.
 */
class MibConfigLoader implements TraverseListener {
    private final Hashtable oidValues;
    private final Hashtable oidPropertyNames;
    private final Hashtable propertyNodes;
    private final Map properties;
    /** The property names, keyed without regard to case. */
    private final Map names = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    MibConfigLoader(DefaultAgentConfig config, Map properties) {
        this.oidValues = DefaultAgentConfig.getOidValues(config);
        this.oidPropertyNames = DefaultAgentConfig.getOidPropertyNames(config);
        this.propertyNodes = DefaultAgentConfig.getPropertyNodes(config);
        this.properties = properties;
        for (Iterator it = properties.keySet().iterator(); it.hasNext(); ) {
            Object name = it.next();
            // Each name maps to itself, so a case-insensitive lookup returns the spelling used in
            // properties.
            names.put(name, name);
        }
    }

    public void handleNode(CTreeNode node) {
        if (!(node instanceof BasicOIDTreeNode))
            return;
        BasicOIDTreeNode n = (BasicOIDTreeNode) node;
        // A node without an OIDTreeNode parent has no group or column name and is skipped.
        if (!(n.getParent() instanceof OIDTreeNode))
            return;
        OIDTreeNode parent = (OIDTreeNode) n.getParent();
        String key;
        byte syntax;
        if (n.isScalarNode()) {
            key = parent.getMibNodeName() + "." + n.getMibNodeName();
            syntax = ((OIDTreeNode) n).getRealSyntaxType();
        } else if (n.isTableLeafNode()) {
            // The raw name is the index suffix: column ifDescr with raw name ".1" gives
            // "ifDescr.1".
            key = parent.getMibNodeName() + n.getRawName().toString();
            // A table leaf takes its syntax from its column, which is the parent.
            syntax = parent.getRealSyntaxType();
        } else {
            return;
        }
        // Replaces the built key with the properties' own spelling, or null when no property
        // matches.
        key = (String) names.get(key);
        String value = key == null ? null : (String) properties.get(key);
        if (value == null)
            return;
        SnmpDataType val;
        try {
            val = MibTreeNode.toSnmpObject(syntax, value);
        } catch (IllegalArgumentException e) {
            Logger.error("Bad value for property " + key + ": " + value);
            return;
        }
        if (val == null)
            return;
        SnmpOID oid = (SnmpOID) n.getName();
        // Two nodes matching one property name leave the later node in propertyNodes.
        oidValues.put(oid, val);
        oidPropertyNames.put(oid, key);
        propertyNodes.put(key, n);
    }
}
