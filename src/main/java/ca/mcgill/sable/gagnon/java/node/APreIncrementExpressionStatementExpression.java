/*
 * Lets a pre-increment expression stand as a statement expression, holding it as the node's only
 * child. setPreIncrementExpression stores the child, makes this node its parent and removes it
 * from any earlier parent, and the constructor, clone and replaceChild all use it. apply routes
 * the node to its Analysis case method, and toString gives the child's text.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APreIncrementExpressionStatementExpression extends PStatementExpression
{
    private PPreIncrementExpression _preIncrementExpression_;

    public APreIncrementExpressionStatementExpression()
    {
        // Constructor
    }

    /**
     * Null is accepted and leaves no child.
     */
    public APreIncrementExpressionStatementExpression(
        PPreIncrementExpression _preIncrementExpression_)
    {
        // Constructor
        setPreIncrementExpression(_preIncrementExpression_);

    }

    public Object clone()
    {
        // cloneNode copies the child and the constructor attaches the copy to the new node.
        return new APreIncrementExpressionStatementExpression(
            (PPreIncrementExpression) cloneNode(_preIncrementExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPreIncrementExpressionStatementExpression(this);
    }

    public PPreIncrementExpression getPreIncrementExpression()
    {
        return _preIncrementExpression_;
    }

    public void setPreIncrementExpression(PPreIncrementExpression node)
    {
        // The old child loses its parent link first, so passing the same node again simply
        // re-links it.
        if(_preIncrementExpression_ != null)
        {
            _preIncrementExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Removes the node from its previous parent so it is not held in two places.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _preIncrementExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_preIncrementExpression_);
    }

    void removeChild(Node child)
    {
        if(_preIncrementExpression_ == child)
        {
            _preIncrementExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Uses the setter so links stay in step; a wrongly typed newChild throws
        // ClassCastException.
        if(_preIncrementExpression_ == oldChild)
        {
            setPreIncrementExpression((PPreIncrementExpression) newChild);
            return;
        }

    }

}
