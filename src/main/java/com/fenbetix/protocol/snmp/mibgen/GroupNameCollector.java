package com.fenbetix.protocol.snmp.mibgen;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.TraverseListener;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;

/**
 * Collects the parents of scalar nodes and maps them to group names
 */
public class GroupNameCollector implements TraverseListener
{
    private HashMap groupNames = new HashMap();
    // Java names of all nodes, given out in traversal order like OIDTreeNode.copyMibTreeNode does,
    // so group class names match the names in the generated tree.
    private IdentityHashMap javaNames = new IdentityHashMap();
    private Hashtable usedNames = new Hashtable();

    public GroupNameCollector()
    {
    }

    public void handleNode(CTreeNode node)
    {
        MibTreeNode mibnode = (MibTreeNode) node;
        javaNames.put(node, ClassUtil.getNewName(node.getName().toString(), usedNames));
        // Only scalars are of interest; the group is the scalar's direct parent.
        if (!mibnode.isScalarNode()) return;
        final CTreeNode groupNode = (MibTreeNode) mibnode.getParent();
        // Each group is recorded once, keyed by the parent node, no matter how many scalar
        // children it has.
        if (groupNames.containsKey(groupNode)) return;
        String className = StringUtil
                .capitalizeFirstChar(javaNames.get(groupNode) + "Group");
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
