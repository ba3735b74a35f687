package com.fenbetix.util;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * CTreeNode is a basic data structure of tree. It is self-contained which
 * means that any node in this tree can be treated as a tree.
 */
public class CTreeNode implements Serializable, Comparable
{
    CTreeNode root;
    CTreeNode parent;
    CTreeNode nextSibling;
    CTreeNode prevSibling;
    CTreeNode firstChild;
    /**
     * Nodes compare, hash and test equality by this name, so two distinct nodes with equal names
     * are equal.
     */
    Comparable name;

    /**
     * Instantiate a new node
     */
    public CTreeNode(Comparable name)
    {
        this(name, null);
    }

    /**
     * A null root makes this node the root of its own tree. Every node in one tree shares the same
     * root object, which is also the lock for all structural changes.
     */
    public CTreeNode(Comparable name, CTreeNode root)
    {
        this.name = name;
        if (root == null)
        {
            this.root = this;
        }
        else
        {
            this.root = root;
        }
    }

    /**
     * Deep copy
     *
     * @return Deep copy
     */
    public CTreeNode copy()
    {
        // The copy gets a null root, so it becomes a new independent tree. It is built under the
        // source tree's lock so the source cannot change mid-copy.
        synchronized (root)
        {
            CTreeNode copy = newInstance(getName(), null);
            copyChildren(this, copy);
            return copy;
        }
    }

    private static void copyChildren(CTreeNode source, CTreeNode copy)
    {
        CTreeNode node = source.firstChild;
        while (node != null)
        {
            copyChildren(node, copy.appendChild(node.getName()));
            node = node.nextSibling;
        }
    }

    /**
     * Create a new instance of this class. Useful to create customized node
     * instead of using default node.
     */
    CTreeNode newInstance(Comparable name, CTreeNode root)
    {
        return new CTreeNode(name, root);
    }

    /**
     * True for a fresh node and for the top of a copy. A removed node has a null root, so it
     * reports false.
     */
    public boolean isRoot()
    {
        return root == this;
    }

    /**
     * @return Absolute root of this tree
     */
    public CTreeNode getRoot()
    {
        return root;
    }

    /**
     * Sets only this node's root. Children keep their old root, and isInSameTree and locking rely
     * on every node in a tree sharing one root.
     */
    public void setRoot(CTreeNode root)
    {
        this.root = root;
    }

    public Comparable getName()
    {
        return name;
    }

    public void setName(Comparable name)
    {
        this.name = name;
    }

    /**
     * @return true if this node has no children
     */
    public boolean isLeaf()
    {
        return firstChild == null;
    }

    public String toString()
    {
        // Throws NullPointerException if the name is null.
        return getName().toString();
    }

    /**
     * Gets child node at the specified index. Index starts with 0.
     *
     * @param index starts with 0
     * @return The child at the specified index.
     */
    public CTreeNode getChildNode(int index)
    {
        CTreeNode node = firstChild;
        int i = 0;
        while (node != null)
        {
            // A negative or too-large index never matches and yields null.
            if (i == index)
            {
                return node;
            }
            node = node.nextSibling;
            i++;
        }
        return null;
    }

    /**
     * Returns the index of the given node as its parent's child.
     */
    public int getChildNodeIndex(CTreeNode childNode)
    {
        CTreeNode node = firstChild;
        int i = 0;
        while (node != null)
        {
            if (node == childNode)
            {
                return i;
            }
            node = node.nextSibling;
            i++;
        }
        // Returns -1 when childNode is not a direct child of this node.
        return -1;
    }

    /**
     * @return A list of all children nodes.
     */
    public ArrayList getChildNodes()
    {
        ArrayList v = new ArrayList();
        // Returns a snapshot. Later changes to the tree do not affect the list, and changes to the
        // list do not affect the tree.
        synchronized (root)
        {
            CTreeNode node = this.firstChild;
            while (node != null)
            {
                v.add(node);
                node = node.nextSibling;
            }
        }

        return v;
    }

    /**
     * @return The number of children in this node
     */
    public int getChildNodeCount()
    {
        int count = 0;
        CTreeNode node = this.firstChild;
        while (node != null)
        {
            count++;
            node = node.nextSibling;
        }
        return count;
    }

    /**
     * @return The parent node of this node. If this node is root node, return
     *         null
     */
    public CTreeNode getParent()
    {
        return parent;
    }

    public void setParent(CTreeNode p)
    {
        parent = p;
    }

    /**
     * @return The sibling node of this node. The sibling node has the same
     *         parent of this node. If this is the last child of its parent,
     *         return null.
     */
    public CTreeNode getNextSibling()
    {
        return nextSibling;
    }

    /**
     * @return The previous sibling node of this node.
     */
    public CTreeNode getPrevSibling()
    {
        return prevSibling;
    }

    public CTreeNode getFirstChild()
    {
        return firstChild;
    }

    /**
     * @return the last child of this node
     */
    public CTreeNode getLastChild()
    {
        CTreeNode node = firstChild;
        while (node != null && node.nextSibling != null)
        {
            node = node.nextSibling;
        }
        return node;
    }

    /**
     * Add a child node to this node.
     *
     * @param childName Name of the child
     * @return The newly added child node.
     */
    public CTreeNode appendChild(Comparable childName)
    {
        CTreeNode child = newInstance(childName, root);
        appendChild(child);
        return child;
    }

    /**
     * Add an existing node as the last child of this node. If the node is
     * already in a tree, it is removed from its current place first.
     *
     * @param node The child node to be added
     * @return The child node that has been just added
     */
    public CTreeNode appendChild(CTreeNode node)
    {
        // An attached node, from this tree or another, is detached first so it never sits in two
        // sibling chains.
        removeNode(node);

        synchronized (root)
        {
            if (firstChild != null)
            {
                CTreeNode n = firstChild;
                while (n.nextSibling != null)
                {
                    n = n.nextSibling;
                }
                n.nextSibling = node;
                node.prevSibling = n;
            }
            else
            {
                firstChild = node;
                node.prevSibling = null;
            }
            node.nextSibling = null;
            // Re-points the moved subtree's root at this tree so later locks and isInSameTree
            // checks see it as a member.
            setSubtreeRoot(node);

            node.parent = this;
        }

        return node;
    }

    /**
     * Insert the newChild before the refChild
     *
     * @param newChild  the new child to insert
     * @param refChildNode the refChild node
     * @return The newly added child
     */
    public CTreeNode insertBefore(CTreeNode newChild, CTreeNode refChildNode)
    {
        // newChild is detached before refChildNode is checked. If refChildNode is not a child,
        // newChild stays detached and null is returned.
        removeNode(newChild);

        // A null reference node means "insert at the end", as with appendChild.
        if (refChildNode == null)
        {
            return appendChild(newChild);
        }

        synchronized (root)
        {
            if (!isChildNode(refChildNode))
            {
                return null;
            }

            // Insert this node before refNode
            CTreeNode prev = refChildNode.prevSibling;

            if (prev != null)
            {
                prev.nextSibling = newChild;
            }
            else
            {
                // refChildNode was the first child, so newChild now heads the list.
                firstChild = newChild;
            }

            refChildNode.prevSibling = newChild;
            newChild.prevSibling = prev;
            newChild.nextSibling = refChildNode;

            setSubtreeRoot(newChild);
            newChild.parent = this;
        }

        return newChild;
    }

    /**
     * @return true if the specified node is child of this node. Otherwise,
     *         return false
     */
    public boolean isChildNode(CTreeNode node)
    {
        boolean ret = false;
        synchronized (root)
        {
            CTreeNode n = this.firstChild;
            while (n != null)
            {
                if (n == node)
                {
                    ret = true;
                    break;
                }
                n = n.nextSibling;
            }
        }
        return ret;
    }

    /**
     * Remove the child node with specified name
     *
     * @param name The name of the child node
     * @return true if the child is removed, otherwise false
     */
    public boolean removeChild(Comparable name)
    {
        CTreeNode node = firstChild;
        while (node != null)
        {
            // The first child whose name compares equal is removed. Later duplicates stay.
            if (node.getName().compareTo(name) == 0)
            {
                return removeChild(node);
            }
            node = node.nextSibling;
        }
        return false;
    }

    /**
     * Remove the child node at the specified index
     *
     * @param index The index of the child
     * @return true if the child is removed, otherwise false
     */
    public boolean removeChild(int index)
    {
        return removeChild(getChildNode(index));
    }

    /**
     * Remove a child node from this node
     *
     * @param node The node to be removed
     * @return true if the child is removed, otherwise false
     */
    public boolean removeChild(CTreeNode node)
    {
        if (node == null)
        {
            return false;
        }
        synchronized (root)
        {
            if (!isChildNode(node))
            {
                return false;
            }

            // The first child has no prevSibling, so the list head moves forward instead.
            if (node == firstChild)
            {
                firstChild = node.nextSibling;
                if (firstChild != null)
                {
                    firstChild.prevSibling = null;
                }
            }
            else
            {
                if (node.nextSibling != null)
                {
                    node.prevSibling.nextSibling = node.nextSibling;
                    node.nextSibling.prevSibling = node.prevSibling;
                }
                else
                {
                    node.prevSibling.nextSibling = null;
                }
            }
            // A null root marks the node as removed, so a second removeNode on it returns false.
            // Its own children keep their links and their old root.
            unlink(node);
            return true;
        }
    }

    /**
     * Remove the specified node from this tree
     *
     * @param node the node to be removed
     * @return true, if the operation succeeds
     */
    public static boolean removeNode(CTreeNode node)
    {
        // Removed nodes have a null root, which also keeps isInSameTree from matching them to a
        // tree with a live root.
        if (node.root == null)
        {   // node has been removed already
            return false;
        }
        CTreeNode parent = node.getParent();
        // A tree's root node has no parent and cannot be removed this way.
        if (parent == null)
        {
            return false;
        }

        return parent.removeChild(node);
    }

    /**
     * Replace the old child with the new child node.
     *
     * @param oldChild the old child to be replaced.
     * @param newChild the new child node
     * @return The newly added child node.
     */
    public CTreeNode replaceChild(CTreeNode oldChild, CTreeNode newChild)
    {
        if (!isChildNode(oldChild))
        {
            return null;
        }

        removeNode(newChild);

        synchronized (root)
        {
            // newChild takes over oldChild's links. oldChild itself is not unlinked and still
            // points at its former siblings and parent.
            newChild.prevSibling = oldChild.prevSibling;
            newChild.nextSibling = oldChild.nextSibling;
            newChild.parent = oldChild.parent;
            setSubtreeRoot(newChild);

            if (oldChild.nextSibling != null)
            {
                oldChild.nextSibling.prevSibling = newChild;
            }
            if (oldChild.prevSibling != null)
            {
                oldChild.prevSibling.nextSibling = newChild;
            }

            if (this.firstChild == oldChild)
            {
                this.firstChild = newChild;
            }
        }

        return newChild;
    }

    /**
     * compareTo(Object) lands here for arguments that are not nodes, comparing this name against
     * the argument directly.
     */
    public int compareTo(Comparable o)
    {
        return this.getName().compareTo(o);
    }

    public int compareTo(CTreeNode o)
    {
        return this.getName().compareTo(o.getName());
    }

    public int compareTo(Object o)
    {
        if (o instanceof CTreeNode)
        {
            return this.compareTo((CTreeNode) o);
        }
        return this.compareTo((Comparable) o);
    }

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o == null || !(o instanceof CTreeNode))
        {
            return false;
        }
        else
        {
            // Uses the name comparison, consistent with hashCode.
            return compareTo((CTreeNode) o) == 0;
        }
    }

    public int hashCode()
    {
        return getName().hashCode();
    }

    /**
     * Not supported in this class.
     *
     * @param name Name of the child
     * @return never returns normally
     * @throws UnsupportedOperationException always
     * @see #appendChild(Comparable name)
     */
    public CTreeNode addChild(Comparable name)
    {
        throw new UnsupportedOperationException("Not supported in CTreeNode class");
    }

    /**
     * Not supported in this class.
     *
     * @param node The child node to be added
     * @return never returns normally
     * @throws UnsupportedOperationException always
     * @see #appendChild(CTreeNode node)
     */
    public CTreeNode addChild(CTreeNode node)
    {
        throw new UnsupportedOperationException("Not supported in CTreeNode class");
    }

    /**
     * Find the right most node in subtree. The right most node is the deepest
     * node without children which can be reached if search depth first from
     * right to left.
     *
     * @param node the root node from which to find
     * @return The right most node
     */
    public static CTreeNode getRightMost(CTreeNode node)
    {
        CTreeNode curNode = node;
        while (curNode != null && curNode.getLastChild() != null)
        {
            curNode = curNode.getLastChild();
        }
        return curNode;
    }

    /**
     * Find the left most node in subtree. The left most node is the deepest node
     * without children which can be reached if search depth first from left to
     * right.
     *
     * @param node the root node from which to find
     * @return The left most node
     */
    public static CTreeNode getLeftMost(CTreeNode node)
    {
        CTreeNode curNode = node;
        while (curNode != null && curNode.firstChild != null)
        {
            curNode = curNode.firstChild;
        }
        return curNode;
    }

    /**
     * Traverse every node in the subtree of "node" parameter and call
     * handleNode() on each node.
     *
     * @param node     The root parameter from which to traverse
     * @param listener The listener to be notified with each NODE
     */
    public static void traverse(CTreeNode node, TraverseListener listener)
    {
        // Visits the node, then the subtree of each of its children in order. Recursion depth
        // grows with tree depth.
        synchronized (node.getRoot())
        {
            listener.handleNode(node);
            CTreeNode child = node.firstChild;
            while (child != null)
            {
                traverse(child, listener);
                child = child.nextSibling;
            }
        }
    }

    public boolean isInSameTree(CTreeNode node)
    {
        // Identity test on the shared root object. Throws if node is null.
        return node.root == root;
    }

    /**
     * Convenience method to convert CTreeNode to a JTree node
     */
    public DefaultMutableTreeNode toJTreeNode()
    {
        return CTreeUtil.convertCTreeNodeToJTreeNode(this);
    }

    /**
     * Search for the node with the given name, starting at this node
     * (not deep copy).
     *
     * @param name node name to search
     * @return the node using the name, null if not found.
     */
    public CTreeNode search(Comparable name)
    {
        CTreeNode result = findNode(this, name);
        return result;
    }

    CTreeNode findNode(CTreeNode node, Comparable nodeName)
    {
        synchronized (node.getRoot())
        {
            // Searches depth first within the start node's subtree: the siblings of the nodes
            // below it are searched, the start node's own siblings are not.
            if (node.getName().compareTo(nodeName) == 0)
            {
                return node;
            }
            CTreeNode findedNode = null;
            if (node.firstChild != null)
            {
                findedNode = findNode(node.firstChild, nodeName);
                if (findedNode != null)
                {
                    return findedNode;
                }
            }
            if (node != this && node.nextSibling != null)
            {
                findedNode = findNode(node.nextSibling, nodeName);
                if (findedNode != null)
                {
                    return findedNode;
                }
            }
            return null;
        }
    }

    /**
     * Sets the root of the given node and its descendants to the root of this
     * tree.
     *
     * @param node The node whose subtree should get this tree's root.
     */
    private void setSubtreeRoot(CTreeNode node)
    {
        if (node == null)
        {
            return;
        }
        // A detached node (null root) joins this tree at once, and its descendants follow.
        if (node.root == null)
        {
            node.root = this.root;
            CTreeNode c = node.firstChild;
            while (c != null)
            {
                setSubtreeRoot(c);
                c = c.nextSibling;
            }
            return;
        }

        // Already in this tree, so there is nothing to relabel.
        if (node.root == this.root)
        {
            return;
        }

        // Locks the old tree while moving the subtree over to this tree's root.
        synchronized (node.root)
        {
            node.root = this.root;
            CTreeNode n = node.firstChild;
            while (n != null)
            {
                setSubtreeRoot(n);
                n = n.nextSibling;
            }
        }
    }

    private void unlink(CTreeNode node)
    {
        node.root = null;
        node.parent = null;
        node.prevSibling = null;
        node.nextSibling = null;
    }

    /**
     * Returns the stored name directly, bypassing any getName override in a subclass.
     */
    public final Comparable getRawName()
    {
        return name;
    }
}
