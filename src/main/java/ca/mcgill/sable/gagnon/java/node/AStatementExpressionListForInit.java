/*
 * Models a for-loop initializer made of a statement expression list, with that list as its one
 * child. The setter does all the parent bookkeeping, and removeChild and replaceChild act only
 * when handed the exact child object.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStatementExpressionListForInit extends PForInit
{
    private PStatementExpressionList _statementExpressionList_;

    public AStatementExpressionListForInit()
    {
    }

    public AStatementExpressionListForInit(
        PStatementExpressionList _statementExpressionList_)
    {
        setStatementExpressionList(_statementExpressionList_);

    }

    public Object clone()
    {
        return new AStatementExpressionListForInit(
            (PStatementExpressionList) cloneNode(_statementExpressionList_));
    }

    /**
     * Double dispatch: the visitor's case method for this class receives the node, and a Switch
     * that is not an Analysis fails the cast.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStatementExpressionListForInit(this);
    }

    public PStatementExpressionList getStatementExpressionList()
    {
        return _statementExpressionList_;
    }

    /**
     * Passing null detaches the current list and leaves the slot empty; the old list's parent is
     * cleared in either case.
     */
    public void setStatementExpressionList(PStatementExpressionList node)
    {
        if(_statementExpressionList_ != null)
        {
            _statementExpressionList_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _statementExpressionList_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_statementExpressionList_);
    }

    void removeChild(Node child)
    {
        // Remove child
        if(_statementExpressionList_ == child)
        {
            _statementExpressionList_ = null;
            return;
        }

    }

    /**
     * A child uses this to swap itself out; the setter reparents newChild here and clears
     * oldChild's parent.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_statementExpressionList_ == oldChild)
        {
            setStatementExpressionList((PStatementExpressionList) newChild);
            return;
        }

    }
}
