/*
 * Lets a pre-decrement expression stand as a statement expression, holding it as the node's only
 * child. setPreDecrementExpression stores the child, makes this node its parent and takes it away
 * from any earlier parent, and the constructor, clone and replaceChild all use it. apply sends the
 * node to its Analysis case method, and toString gives the child's text.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APreDecrementExpressionStatementExpression extends PStatementExpression
{
    private PPreDecrementExpression _preDecrementExpression_;

    public APreDecrementExpressionStatementExpression()
    {
        // Constructor
    }

    /**
     * A null child is accepted; the slot just stays empty.
     */
    public APreDecrementExpressionStatementExpression(
        PPreDecrementExpression _preDecrementExpression_)
    {
        // Constructor
        setPreDecrementExpression(_preDecrementExpression_);

    }

    public Object clone()
    {
        // The new node receives a cloneNode copy, parented to it through the constructor.
        return new APreDecrementExpressionStatementExpression(
            (PPreDecrementExpression) cloneNode(_preDecrementExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPreDecrementExpressionStatementExpression(this);
    }

    public PPreDecrementExpression getPreDecrementExpression()
    {
        return _preDecrementExpression_;
    }

    public void setPreDecrementExpression(PPreDecrementExpression node)
    {
        // Detach before attach, so re-setting the same node keeps it linked here.
        if(_preDecrementExpression_ != null)
        {
            _preDecrementExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Pulls the node out of its previous parent so it has exactly one owner.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _preDecrementExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_preDecrementExpression_);
    }

    void removeChild(Node child)
    {
        if(_preDecrementExpression_ == child)
        {
            _preDecrementExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Goes through the setter; a newChild of the wrong type throws ClassCastException at the
        // cast.
        if(_preDecrementExpression_ == oldChild)
        {
            setPreDecrementExpression((PPreDecrementExpression) newChild);
            return;
        }

    }

}
