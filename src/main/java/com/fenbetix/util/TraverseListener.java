package com.fenbetix.util;

/**
 * Called by CTreeNode.traverse for every node it visits.
 */
public interface TraverseListener
{
    /**
     * Called once for each node that traverse visits.
     */
    public void handleNode(CTreeNode node);
}
