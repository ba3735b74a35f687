package com.fenbetix.protocol.snmp.mibgen;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.TraverseListener;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;

/**
 * Collects the parents of scalar nodes and maps them to group names
 */
class GroupNameCollector implements TraverseListener
{
    private HashMap groupNames = new HashMap();

    public GroupNameCollector()
    {
    }

    public void handleNode(CTreeNode node)
    {
        MibTreeNode mibnode = (MibTreeNode) node;
        // Only scalars are of interest; the group is the scalar's direct parent.
        if (!mibnode.isScalarNode()) return;
        final CTreeNode groupNode = (MibTreeNode) mibnode.getParent();
        // Each group is recorded once, keyed by the parent node, no matter how many scalar
        // children it has.
        if (groupNames.containsKey(groupNode)) return;
        String className = StringUtil
                .capitalizeFirstChar(groupNode.getName() + "Group");
        groupNames.put(groupNode, className);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap getGroups()
    {
        return groupNames;
    }
}
