/*
 * Lets a shift expression act as a relational expression, holding it as the node's only child.
 * setShiftExpression stores it, makes this node its parent and takes it from any former parent;
 * the constructor, clone and replaceChild all use that setter. apply dispatches to the matching
 * Analysis case method.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AShiftExpressionRelationalExpression extends PRelationalExpression
{
    private PShiftExpression _shiftExpression_;

    public AShiftExpressionRelationalExpression()
    {
        // Constructor
    }

    public AShiftExpressionRelationalExpression(
        PShiftExpression _shiftExpression_)
    {
        // Constructor
        setShiftExpression(_shiftExpression_);

    }

    public Object clone()
    {
        // cloneNode copies the child, and the constructor parents the copy to the new node.
        return new AShiftExpressionRelationalExpression(
            (PShiftExpression) cloneNode(_shiftExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAShiftExpressionRelationalExpression(this);
    }

    public PShiftExpression getShiftExpression()
    {
        return _shiftExpression_;
    }

    public void setShiftExpression(PShiftExpression node)
    {
        // The old child is unlinked first, so re-setting the same node leaves it attached.
        if(_shiftExpression_ != null)
        {
            _shiftExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // The earlier parent drops its field, so the node is never shared.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _shiftExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_shiftExpression_);
    }

    void removeChild(Node child)
    {
        if(_shiftExpression_ == child)
        {
            _shiftExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Via the setter; a newChild that is not a shift expression throws ClassCastException.
        if(_shiftExpression_ == oldChild)
        {
            setShiftExpression((PShiftExpression) newChild);
            return;
        }

    }

}
