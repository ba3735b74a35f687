/*
 * Wraps one while statement as a general statement node of the syntax tree, holding it in a single
 * child slot whose parent link setWhileStatement maintains. Visitors enter through apply, which
 * hands the node to the Analysis case method for this alternative.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AWhileStatementStatement extends PStatement
{
    private PWhileStatement _whileStatement_;

    public AWhileStatementStatement()
    {
    }

    public AWhileStatementStatement(
        @SuppressWarnings("hiding") PWhileStatement _whileStatement_)
    {
        setWhileStatement(_whileStatement_);

    }
    public Object clone()
    {
        return new AWhileStatementStatement(
            (PWhileStatement) cloneNode(_whileStatement_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAWhileStatementStatement(this);
    }

    public PWhileStatement getWhileStatement()
    {
        return _whileStatement_;
    }

    public void setWhileStatement(PWhileStatement node)
    {
        if(_whileStatement_ != null)
        {
            _whileStatement_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Takes the node out of its previous parent before adopting it, so it does not end
                // up under two parents at once.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _whileStatement_ = node;
    }

    public String toString()
    {
        // The empty-string prefix turns the expression into a String concatenation of whatever the
        // inherited toString helper yields for the child.
        return ""
            + toString(_whileStatement_);
    }

    void removeChild(Node child)
    {
        if(_whileStatement_ == child)
        {
            _whileStatement_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(_whileStatement_ == oldChild)
        {
            setWhileStatement((PWhileStatement) newChild);
            return;
        }

    }
}
