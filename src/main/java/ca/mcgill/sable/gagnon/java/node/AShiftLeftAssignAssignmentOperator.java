/*
 * Wraps a single shift-left-assign token as one kind of assignment-operator node, keeping the
 * token's parent link pointing back at this node. The setter maintains that link, and the
 * constructor, clone and replaceChild all write the one child field through it.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AShiftLeftAssignAssignmentOperator extends PAssignmentOperator
{
    private TShiftLeftAssign _shiftLeftAssign_;

    public AShiftLeftAssignAssignmentOperator()
    {
    }

    public AShiftLeftAssignAssignmentOperator(
        TShiftLeftAssign _shiftLeftAssign_)
    {
        setShiftLeftAssign(_shiftLeftAssign_);

    }

    public Object clone()
    {
        return new AShiftLeftAssignAssignmentOperator(
            (TShiftLeftAssign) cloneNode(_shiftLeftAssign_));
    }

    /**
     * The cast means any Switch that is not an Analysis throws ClassCastException here.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAShiftLeftAssignAssignmentOperator(this);
    }

    public TShiftLeftAssign getShiftLeftAssign()
    {
        return _shiftLeftAssign_;
    }

    /**
     * The old child's parent is cleared before the new one is attached, so setting the current
     * child again still leaves it parented to this node.
     */
    public void setShiftLeftAssign(TShiftLeftAssign node)
    {
        if(_shiftLeftAssign_ != null)
        {
            _shiftLeftAssign_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _shiftLeftAssign_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_shiftLeftAssign_);
    }

    void removeChild(Node child)
    {
        // Remove child
        if(_shiftLeftAssign_ == child)
        {
            _shiftLeftAssign_ = null;
            return;
        }

    }

    /**
     * This goes through the setter, so a null newChild empties the slot and the outgoing token
     * loses its parent link.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_shiftLeftAssign_ == oldChild)
        {
            setShiftLeftAssign((TShiftLeftAssign) newChild);
            return;
        }

    }
}
