/*
 * Lets a postfix expression serve as a unary expression of the kind without a leading plus or
 * minus, holding it as its only child. The child is stored through setPostfixExpression, which
 * keeps the parent link pointing here and detaches it from any former parent. The constructor,
 * clone and replaceChild all reuse that setter, and apply dispatches to the matching Analysis case
 * method.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APostfixExpressionUnaryExpressionNotPlusMinus extends PUnaryExpressionNotPlusMinus
{
    private PPostfixExpression _postfixExpression_;

    public APostfixExpressionUnaryExpressionNotPlusMinus()
    {
        // Constructor
    }

    public APostfixExpressionUnaryExpressionNotPlusMinus(
        PPostfixExpression _postfixExpression_)
    {
        // Constructor
        setPostfixExpression(_postfixExpression_);

    }

    public Object clone()
    {
        // cloneNode copies the child, and the constructor sets the new node as that copy's parent.
        return new APostfixExpressionUnaryExpressionNotPlusMinus(
            (PPostfixExpression) cloneNode(_postfixExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostfixExpressionUnaryExpressionNotPlusMinus(this);
    }

    public PPostfixExpression getPostfixExpression()
    {
        return _postfixExpression_;
    }

    public void setPostfixExpression(PPostfixExpression node)
    {
        // Unlinking the old child first means setting the same node again leaves it attached.
        if(_postfixExpression_ != null)
        {
            _postfixExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // The earlier parent clears its field, so the node is not shared between two
                // parents.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _postfixExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_postfixExpression_);
    }

    void removeChild(Node child)
    {
        // Identity match only; the child's parent link is left for the calling setter to reset.
        if(_postfixExpression_ == child)
        {
            _postfixExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Replacement reuses the setter; a newChild that is not a postfix expression throws
        // ClassCastException.
        if(_postfixExpression_ == oldChild)
        {
            setPostfixExpression((PPostfixExpression) newChild);
            return;
        }

    }

}
