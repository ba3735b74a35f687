/*
 * Lets a return statement act as a statement without a trailing substatement, holding it as the
 * node's only child. setReturnStatement stores it, makes this node its parent and detaches it from
 * any earlier parent, and the constructor, clone and replaceChild all go through it. apply
 * dispatches to the Analysis case method for this node type.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AReturnStatementStatementWithoutTrailingSubstatement extends PStatementWithoutTrailingSubstatement
{
    private PReturnStatement _returnStatement_;

    public AReturnStatementStatementWithoutTrailingSubstatement()
    {
        // Constructor
    }

    /**
     * A null child is accepted and leaves the slot empty.
     */
    public AReturnStatementStatementWithoutTrailingSubstatement(
        PReturnStatement _returnStatement_)
    {
        // Constructor
        setReturnStatement(_returnStatement_);

    }

    public Object clone()
    {
        // Each clone owns a cloneNode copy of the child, attached through the constructor.
        return new AReturnStatementStatementWithoutTrailingSubstatement(
            (PReturnStatement) cloneNode(_returnStatement_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAReturnStatementStatementWithoutTrailingSubstatement(this);
    }

    public PReturnStatement getReturnStatement()
    {
        return _returnStatement_;
    }

    public void setReturnStatement(PReturnStatement node)
    {
        // Detach before attach, so passing the same node again keeps it linked here.
        if(_returnStatement_ != null)
        {
            _returnStatement_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Moves the node out of its earlier parent so it is held only once.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _returnStatement_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_returnStatement_);
    }

    void removeChild(Node child)
    {
        if(_returnStatement_ == child)
        {
            _returnStatement_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Via the setter; a wrongly typed newChild throws ClassCastException.
        if(_returnStatement_ == oldChild)
        {
            setReturnStatement((PReturnStatement) newChild);
            return;
        }

    }

}
