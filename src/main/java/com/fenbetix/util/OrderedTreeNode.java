package com.fenbetix.util;

/**
 * A CTreeNode whose addChild keeps the children sorted by name, and that can be walked in
 * pre-order with getNext.
 */
public class OrderedTreeNode extends CTreeNode
{
    public OrderedTreeNode(Comparable name)
    {
        super(name);
    }

    public OrderedTreeNode(Comparable name, CTreeNode root)
    {
        super(name, root);
    }

    /**
     * Subclasses override this so copies and appendChild build their own node type.
     */
    protected CTreeNode newInstance(Comparable name, CTreeNode root)
    {
        return new OrderedTreeNode(name, root);
    }

    /**
     * Adds a new child with the given name at its sorted place.
     */
    public CTreeNode addChild(Comparable name)
    {
        // Passing root makes the new child share the tree's root, which addChild locks on.
        return addChild(newInstance(name, root));
    }

    /**
     * Inserts node before the first child whose name is greater or equal, so the children stay
     * in ascending order of name.
     */
    public CTreeNode addChild(CTreeNode node)
    {
        // Locks the shared root, so inserts anywhere in one tree are serialized.
        synchronized (root)
        {
            CTreeNode ref = firstChild;
            // The node itself is skipped, so re-adding a child never uses it as its own reference.
            // With children a and c, adding b goes before c; an equal name goes before the
            // existing one.
            while (ref != null && (ref == node || ref.getName().compareTo(node.getName()) < 0))
            {
                ref = ref.nextSibling;
            }
            return insertBefore(node, ref);
        }
    }

    /**
     * @return the node after this one in pre-order (first child, else the next sibling of this
     *         node or of its nearest ancestor that has one), or null at the end of the tree
     */
    public CTreeNode getNext()
    {
        if (firstChild != null)
        {
            return firstChild;
        }
        // Climbs ancestors until one has a next sibling; at the root, null ends the walk.
        for (CTreeNode n = this; n != null; n = n.parent)
        {
            if (n.nextSibling != null)
            {
                return n.nextSibling;
            }
        }
        return null;
    }
}
