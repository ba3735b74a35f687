/*
 * Models a post-decrement as a tree node that owns two children, a postfix expression and a
 * minus-minus token, and is set as their parent. Every change to a child goes through the two
 * setters, which keep the parent links in step, and the constructor, clone and replaceChild all
 * reuse them. apply passes the node to its Analysis case method, and toString joins the children
 * in source order.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class APostDecrementExpression extends PPostDecrementExpression
{
    private PPostfixExpression _postfixExpression_;
    private TMinusMinus _minusMinus_;

    public APostDecrementExpression()
    {
        // Constructor
    }

    public APostDecrementExpression(
        PPostfixExpression _postfixExpression_,
        TMinusMinus _minusMinus_)
    {
        // Constructor
        setPostfixExpression(_postfixExpression_);

        setMinusMinus(_minusMinus_);

    }

    public Object clone()
    {
        // Each child is copied with cloneNode and the copies go through the constructor, so the
        // clone owns fresh children and they point back to it.
        return new APostDecrementExpression(
            (PPostfixExpression) cloneNode(_postfixExpression_),
            (TMinusMinus) cloneNode(_minusMinus_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAPostDecrementExpression(this);
    }

    public PPostfixExpression getPostfixExpression()
    {
        return _postfixExpression_;
    }

    public void setPostfixExpression(PPostfixExpression node)
    {
        // The old child is unlinked before the new one is attached. Setting the current child
        // again still works: its parent is cleared here, so removeChild below is skipped and it is
        // re-linked.
        if(_postfixExpression_ != null)
        {
            _postfixExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // A node taken from another parent is first dropped there, so it is never held by
                // two parents at once.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _postfixExpression_ = node;
    }

    public TMinusMinus getMinusMinus()
    {
        return _minusMinus_;
    }

    public void setMinusMinus(TMinusMinus node)
    {
        if(_minusMinus_ != null)
        {
            _minusMinus_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _minusMinus_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_postfixExpression_)
            + toString(_minusMinus_);
    }

    void removeChild(Node child)
    {
        // Matching is by identity, and only the field is cleared; the child's own parent link is
        // reset by the setter that called this.
        if(_postfixExpression_ == child)
        {
            _postfixExpression_ = null;
            return;
        }

        if(_minusMinus_ == child)
        {
            _minusMinus_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Uses the setter so the links stay consistent; a newChild of the wrong type throws
        // ClassCastException at the cast.
        if(_postfixExpression_ == oldChild)
        {
            setPostfixExpression((PPostfixExpression) newChild);
            return;
        }

        if(_minusMinus_ == oldChild)
        {
            setMinusMinus((TMinusMinus) newChild);
            return;
        }

    }

}
