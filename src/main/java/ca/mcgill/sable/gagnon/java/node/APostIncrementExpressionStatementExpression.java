/*
 * Lets a post-increment expression stand as a statement expression in the tree, holding it as its
 * only child. The child is stored through setPostIncrementExpression, which keeps its parent link
 * pointing here and removes it from any former parent. The constructor, clone and replaceChild go
 * through that setter, and apply dispatches to the Analysis case method for this node type.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APostIncrementExpressionStatementExpression extends PStatementExpression
{
    private PPostIncrementExpression _postIncrementExpression_;

    public APostIncrementExpressionStatementExpression()
    {
        // Constructor
    }

    /**
     * A null child is allowed and leaves the slot empty.
     */
    public APostIncrementExpressionStatementExpression(
        PPostIncrementExpression _postIncrementExpression_)
    {
        // Constructor
        setPostIncrementExpression(_postIncrementExpression_);

    }

    public Object clone()
    {
        // The copy gets a cloned child via cloneNode, attached to it by the constructor.
        return new APostIncrementExpressionStatementExpression(
            (PPostIncrementExpression) cloneNode(_postIncrementExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostIncrementExpressionStatementExpression(this);
    }

    public PPostIncrementExpression getPostIncrementExpression()
    {
        return _postIncrementExpression_;
    }

    public void setPostIncrementExpression(PPostIncrementExpression node)
    {
        // Old child is detached first; passing the current child again ends with it still attached
        // here.
        if(_postIncrementExpression_ != null)
        {
            _postIncrementExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Moves the node out of its previous parent so it is held only once in the tree.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _postIncrementExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_postIncrementExpression_);
    }

    void removeChild(Node child)
    {
        if(_postIncrementExpression_ == child)
        {
            _postIncrementExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Delegates to the setter so parent links are updated; a wrong newChild type throws
        // ClassCastException.
        if(_postIncrementExpression_ == oldChild)
        {
            setPostIncrementExpression((PPostIncrementExpression) newChild);
            return;
        }

    }

}
