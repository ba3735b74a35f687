/*
 * Wraps a single post-decrement expression node as one kind of postfix expression in the tree. The
 * only child is stored through setPostDecrementExpression, which detaches any replaced child and
 * takes the new one away from its earlier parent. clone, replaceChild and the one-argument
 * constructor all reuse that setter, and apply dispatches to the matching Analysis case method.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APostDecrementExpressionPostfixExpression extends PPostfixExpression
{
    private PPostDecrementExpression _postDecrementExpression_;

    public APostDecrementExpressionPostfixExpression()
    {
        // Constructor
    }

    public APostDecrementExpressionPostfixExpression(
        PPostDecrementExpression _postDecrementExpression_)
    {
        // Constructor
        setPostDecrementExpression(_postDecrementExpression_);

    }

    public Object clone()
    {
        // The child is deep-copied with cloneNode, and the constructor makes the clone its parent.
        return new APostDecrementExpressionPostfixExpression(
            (PPostDecrementExpression) cloneNode(_postDecrementExpression_));
    }

    /**
     * The Switch is cast to Analysis, so any other kind of Switch throws ClassCastException here.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostDecrementExpressionPostfixExpression(this);
    }

    public PPostDecrementExpression getPostDecrementExpression()
    {
        return _postDecrementExpression_;
    }

    public void setPostDecrementExpression(PPostDecrementExpression node)
    {
        // Unlinking the old child first means re-setting the same node leaves it attached: its
        // parent is null by the next check.
        if(_postDecrementExpression_ != null)
        {
            _postDecrementExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Without this the previous parent would keep a reference to a node now owned
                // here.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _postDecrementExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_postDecrementExpression_);
    }

    void removeChild(Node child)
    {
        // Clears the slot only when the exact same object is passed; other nodes are ignored.
        if(_postDecrementExpression_ == child)
        {
            _postDecrementExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(_postDecrementExpression_ == oldChild)
        {
            setPostDecrementExpression((PPostDecrementExpression) newChild);
            return;
        }

    }

}
