package com.fenbetix.util;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Converts a CTreeNode subtree into Swing tree nodes.
 */
public class CTreeUtil
{
    private CTreeUtil()
    {
    }

    /**
     * Builds a DefaultMutableTreeNode for the node and, in order, for all its descendants. Each
     * Swing node holds the CTreeNode as its user object.
     */
    public static DefaultMutableTreeNode convertCTreeNodeToJTreeNode(CTreeNode node)
    {
        DefaultMutableTreeNode jnode = new DefaultMutableTreeNode(node);
        // Children are added in sibling order, so the Swing tree keeps the CTreeNode order;
        // recursion goes as deep as the tree.
        for (CTreeNode child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            jnode.add(convertCTreeNodeToJTreeNode(child));
        }
        return jnode;
    }
}
