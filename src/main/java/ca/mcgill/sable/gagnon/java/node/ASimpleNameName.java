/*
 * Holds a simple name as one form of name node, with a single child whose parent link the setter
 * keeps in step.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class ASimpleNameName extends PName
{
    private PSimpleName _simpleName_;

    public ASimpleNameName()
    {
    }

    public ASimpleNameName(
        PSimpleName _simpleName_)
    {
        setSimpleName(_simpleName_);

    }

    public Object clone()
    {
        return new ASimpleNameName(
            (PSimpleName) cloneNode(_simpleName_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASimpleNameName(this);
    }

    public PSimpleName getSimpleName()
    {
        return _simpleName_;
    }

    /**
     * A node that is already under another parent is first removed through that parent's
     * removeChild and then attached here, so it is not left in its old parent's slot as well.
     */
    public void setSimpleName(PSimpleName node)
    {
        if(_simpleName_ != null)
        {
            _simpleName_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _simpleName_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_simpleName_);
    }

    /**
     * This compares by identity and only clears the field; the child's parent link is left as it
     * is, and the setter that called this overwrites it next.
     */
    void removeChild(Node child)
    {
        // Remove child
        if(_simpleName_ == child)
        {
            _simpleName_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_simpleName_ == oldChild)
        {
            setSimpleName((PSimpleName) newChild);
            return;
        }

    }
}
