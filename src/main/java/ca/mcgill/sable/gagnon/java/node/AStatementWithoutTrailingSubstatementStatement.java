/*
 * Adapts a statement-without-trailing-substatement node into a general statement node as a
 * single-child wrapper. The child comes in through the setter, which first pulls it out of any
 * previous parent. It leaves through removeChild or replaceChild when this node is handed the
 * exact object.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStatementWithoutTrailingSubstatementStatement extends PStatement
{
    private PStatementWithoutTrailingSubstatement _statementWithoutTrailingSubstatement_;

    public AStatementWithoutTrailingSubstatementStatement()
    {
    }

    public AStatementWithoutTrailingSubstatementStatement(
        PStatementWithoutTrailingSubstatement _statementWithoutTrailingSubstatement_)
    {
        setStatementWithoutTrailingSubstatement(_statementWithoutTrailingSubstatement_);

    }

    public Object clone()
    {
        return new AStatementWithoutTrailingSubstatementStatement(
            (PStatementWithoutTrailingSubstatement) cloneNode(_statementWithoutTrailingSubstatement_));
    }

    /**
     * Calls the Analysis case method for this class; passing any other Switch throws
     * ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStatementWithoutTrailingSubstatementStatement(this);
    }

    public PStatementWithoutTrailingSubstatement getStatementWithoutTrailingSubstatement()
    {
        return _statementWithoutTrailingSubstatement_;
    }

    /**
     * Trace: with old child a and new child b under parent p, a's parent is set to null,
     * p.removeChild(b) empties p's slot, b's parent becomes this node, and the field holds b.
     */
    public void setStatementWithoutTrailingSubstatement(PStatementWithoutTrailingSubstatement node)
    {
        if(_statementWithoutTrailingSubstatement_ != null)
        {
            _statementWithoutTrailingSubstatement_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _statementWithoutTrailingSubstatement_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_statementWithoutTrailingSubstatement_);
    }

    void removeChild(Node child)
    {
        // Remove child
        if(_statementWithoutTrailingSubstatement_ == child)
        {
            _statementWithoutTrailingSubstatement_ = null;
            return;
        }

    }

    /**
     * A null newChild empties the slot through the setter.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_statementWithoutTrailingSubstatement_ == oldChild)
        {
            setStatementWithoutTrailingSubstatement((PStatementWithoutTrailingSubstatement) newChild);
            return;
        }

    }
}
