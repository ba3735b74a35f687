/*
 * Lets an array-free primary node act as a primary in the tree, holding it as the only child.
 * setPrimaryNoNewArray stores it, makes this node its parent and detaches it from any earlier
 * parent; the constructor, clone and replaceChild all rely on that setter. apply dispatches to the
 * matching Analysis case method.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APrimaryNoNewArrayPrimary extends PPrimary
{
    private PPrimaryNoNewArray _primaryNoNewArray_;

    public APrimaryNoNewArrayPrimary()
    {
        // Constructor
    }

    public APrimaryNoNewArrayPrimary(
        PPrimaryNoNewArray _primaryNoNewArray_)
    {
        // Constructor
        setPrimaryNoNewArray(_primaryNoNewArray_);

    }

    public Object clone()
    {
        // cloneNode copies the child, and the constructor attaches the copy here.
        return new APrimaryNoNewArrayPrimary(
            (PPrimaryNoNewArray) cloneNode(_primaryNoNewArray_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPrimaryNoNewArrayPrimary(this);
    }

    public PPrimaryNoNewArray getPrimaryNoNewArray()
    {
        return _primaryNoNewArray_;
    }

    public void setPrimaryNoNewArray(PPrimaryNoNewArray node)
    {
        // Detach first; setting the same node again then finds no parent below and re-links it.
        if(_primaryNoNewArray_ != null)
        {
            _primaryNoNewArray_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Takes the node away from its old parent so it is not shared.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _primaryNoNewArray_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_primaryNoNewArray_);
    }

    void removeChild(Node child)
    {
        if(_primaryNoNewArray_ == child)
        {
            _primaryNoNewArray_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Via the setter; a wrongly typed newChild throws ClassCastException.
        if(_primaryNoNewArray_ == oldChild)
        {
            setPrimaryNoNewArray((PPrimaryNoNewArray) newChild);
            return;
        }

    }

}
