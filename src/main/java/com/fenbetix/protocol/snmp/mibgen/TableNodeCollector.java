package com.fenbetix.protocol.snmp.mibgen;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.TraverseListener;

import java.util.ArrayList;

/**
 * Collects nodes that are table nodes
 */
public class TableNodeCollector implements TraverseListener
{
    private ArrayList tables = new ArrayList();

    public TableNodeCollector()
    {
    }

    /**
     * Adds table nodes to a table list.
     */
    public void handleNode(CTreeNode node)
    {
        MibTreeNode mnode = (MibTreeNode) node;
        // Tables are collected in the order the traversal visits them.
        if (mnode.isTableNode() == true)
            tables.add(mnode);
    }

    /**
     * Returns the live list, so callers see later additions.
     */
    public ArrayList getTables()
    {
        return tables;
    }
}
