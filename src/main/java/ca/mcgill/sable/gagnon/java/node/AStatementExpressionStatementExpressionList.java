/*
 * A statement expression list that holds just one statement expression, stored in a single
 * parent-linked field. After construction, every write to that field goes through the setter or
 * removeChild.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStatementExpressionStatementExpressionList extends PStatementExpressionList
{
    private PStatementExpression _statementExpression_;

    public AStatementExpressionStatementExpressionList()
    {
    }

    public AStatementExpressionStatementExpressionList(
        PStatementExpression _statementExpression_)
    {
        setStatementExpression(_statementExpression_);

    }

    /**
     * The copy holds its own cloned child, and because the constructor uses the setter, the
     * clone's child points at the clone.
     */
    public Object clone()
    {
        return new AStatementExpressionStatementExpressionList(
            (PStatementExpression) cloneNode(_statementExpression_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStatementExpressionStatementExpressionList(this);
    }

    public PStatementExpression getStatementExpression()
    {
        return _statementExpression_;
    }

    /**
     * Order matters: the old child is unlinked first, so setting the same node again ends with it
     * still parented to this node rather than orphaned.
     */
    public void setStatementExpression(PStatementExpression node)
    {
        if(_statementExpression_ != null)
        {
            _statementExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _statementExpression_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_statementExpression_);
    }

    /**
     * The field is nulled only on an identity match; the removed child's parent is not touched
     * here.
     */
    void removeChild(Node child)
    {
        // Remove child
        if(_statementExpression_ == child)
        {
            _statementExpression_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_statementExpression_ == oldChild)
        {
            setStatementExpression((PStatementExpression) newChild);
            return;
        }

    }
}
