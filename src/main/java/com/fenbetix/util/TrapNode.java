package com.fenbetix.util;

import java.io.Serializable;

/**
 * A trap read from a MIB: an SNMPv1 TRAP-TYPE, or an SNMPv2 NOTIFICATION-TYPE whose tree node is
 * treeNode.
 */
public class TrapNode implements Serializable
{
    public MibTreeNode treeNode;
    public String[] variables;
    public String[] variableOIDs;
    public String enterprise;
    public String enterpriseOID;
    public String description;
    private String name;
    /**
     * Stays 0 unless setTrapNumber is called, as it is not for a NOTIFICATION-TYPE.
     */
    private int trapNumber;

    /** An SNMPv1 TRAP-TYPE. */
    public TrapNode()
    {
    }

    /** An SNMPv2 NOTIFICATION-TYPE. */
    public TrapNode(MibTreeNode node)
    {
        // Reads the node's values now, so the node must already be resolved. Later changes to its
        // name or description are not seen.
        setValue(node);
    }

    /**
     * Takes name, description, objects and their OIDs from the (resolved) notification node.
     */
    public void setValue(MibTreeNode node)
    {
        treeNode = node;
        name = node.getName().toString();
        description = node.getDescription();
        variables = node.getObjects();
        variableOIDs = node.getObjectsOIDs();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getTrapNumber()
    {
        return trapNumber;
    }

    public void setTrapNumber(int trapNumber)
    {
        this.trapNumber = trapNumber;
    }

    public String[] getVariables()
    {
        return variables;
    }

    public String[] getVariableOIDs()
    {
        return variableOIDs;
    }

    public String toString()
    {
        // Null for an SNMPv1 trap until setName is called.
        return name;
    }
}
