/*
 * Lets a throw statement stand as a statement without trailing substatement, holding it as the one
 * child whose parent link points back here.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AThrowStatementStatementWithoutTrailingSubstatement extends PStatementWithoutTrailingSubstatement
{
    private PThrowStatement _throwStatement_;

    public AThrowStatementStatementWithoutTrailingSubstatement()
    {
    }

    public AThrowStatementStatementWithoutTrailingSubstatement(
        PThrowStatement _throwStatement_)
    {
        setThrowStatement(_throwStatement_);

    }

    public Object clone()
    {
        return new AThrowStatementStatementWithoutTrailingSubstatement(
            (PThrowStatement) cloneNode(_throwStatement_));
    }

    /**
     * Dispatches to this class's case method on the Analysis visitor; a Switch of any other kind
     * fails the cast.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAThrowStatementStatementWithoutTrailingSubstatement(this);
    }

    public PThrowStatement getThrowStatement()
    {
        return _throwStatement_;
    }

    /**
     * The existing child is detached first, and a new child is unlinked from any earlier parent
     * before being claimed, so it ends up referenced from this field and parented here.
     */
    public void setThrowStatement(PThrowStatement node)
    {
        if(_throwStatement_ != null)
        {
            _throwStatement_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _throwStatement_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_throwStatement_);
    }

    /**
     * The field is cleared on an identity match only, and the child's own parent link is left for
     * the caller to reset.
     */
    void removeChild(Node child)
    {
        // Remove child
        if(_throwStatement_ == child)
        {
            _throwStatement_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_throwStatement_ == oldChild)
        {
            setThrowStatement((PThrowStatement) newChild);
            return;
        }

    }
}
