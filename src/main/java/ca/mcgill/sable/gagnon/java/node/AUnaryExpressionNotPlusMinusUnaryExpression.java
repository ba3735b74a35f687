/*
 * Wraps one unary expression of the not-plus-minus form so it can stand where a unary expression
 * is expected in the syntax tree. The single child slot may be null, as after the no-argument
 * constructor or removeChild. The setter is where the child's parent link changes together with
 * the field, and replaceChild goes through it.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AUnaryExpressionNotPlusMinusUnaryExpression extends PUnaryExpression
{
    private PUnaryExpressionNotPlusMinus _unaryExpressionNotPlusMinus_;

    public AUnaryExpressionNotPlusMinusUnaryExpression()
    {
    }

    public AUnaryExpressionNotPlusMinusUnaryExpression(
        @SuppressWarnings("hiding") PUnaryExpressionNotPlusMinus _unaryExpressionNotPlusMinus_)
    {
        setUnaryExpressionNotPlusMinus(_unaryExpressionNotPlusMinus_);

    }
    public Object clone()
    {
        // The new node is built through the one-argument constructor, so whatever cloneNode
        // returns for the child is adopted with this new node as its parent.
        return new AUnaryExpressionNotPlusMinusUnaryExpression(
            (PUnaryExpressionNotPlusMinus) cloneNode(_unaryExpressionNotPlusMinus_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAUnaryExpressionNotPlusMinusUnaryExpression(this);
    }

    public PUnaryExpressionNotPlusMinus getUnaryExpressionNotPlusMinus()
    {
        return _unaryExpressionNotPlusMinus_;
    }

    public void setUnaryExpressionNotPlusMinus(PUnaryExpressionNotPlusMinus node)
    {
        if(_unaryExpressionNotPlusMinus_ != null)
        {
            _unaryExpressionNotPlusMinus_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _unaryExpressionNotPlusMinus_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_unaryExpressionNotPlusMinus_);
    }

    void removeChild(Node child)
    {
        // Identity comparison: only the exact child object matches and any other node is ignored;
        // the child's own parent link is left for the caller to reset.
        if(_unaryExpressionNotPlusMinus_ == child)
        {
            _unaryExpressionNotPlusMinus_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(_unaryExpressionNotPlusMinus_ == oldChild)
        {
            setUnaryExpressionNotPlusMinus((PUnaryExpressionNotPlusMinus) newChild);
            return;
        }

    }
}
