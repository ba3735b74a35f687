/*
 * Adapts a statement-without-trailing-substatement node into the no-short-if statement category,
 * holding it as the only child. The setter maintains parent links. removeChild is the hook that
 * other nodes' setters call when the child moves away, and replaceChild swaps it in place.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStatementWithoutTrailingSubstatementStatementNoShortIf extends PStatementNoShortIf
{
    private PStatementWithoutTrailingSubstatement _statementWithoutTrailingSubstatement_;

    public AStatementWithoutTrailingSubstatementStatementNoShortIf()
    {
    }

    public AStatementWithoutTrailingSubstatementStatementNoShortIf(
        PStatementWithoutTrailingSubstatement _statementWithoutTrailingSubstatement_)
    {
        setStatementWithoutTrailingSubstatement(_statementWithoutTrailingSubstatement_);

    }

    /**
     * The clone wraps a cloneNode copy of the child, so the original child keeps its parent and
     * the copy is attached to the new node.
     */
    public Object clone()
    {
        return new AStatementWithoutTrailingSubstatementStatementNoShortIf(
            (PStatementWithoutTrailingSubstatement) cloneNode(_statementWithoutTrailingSubstatement_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStatementWithoutTrailingSubstatementStatementNoShortIf(this);
    }

    public PStatementWithoutTrailingSubstatement getStatementWithoutTrailingSubstatement()
    {
        return _statementWithoutTrailingSubstatement_;
    }

    /**
     * A null argument detaches the current child and leaves the field null.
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

    /**
     * The match is by reference, so any node that is not the current field is ignored.
     */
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
     * newChild must be a PStatementWithoutTrailingSubstatement or null; otherwise the cast throws
     * before anything changes.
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
