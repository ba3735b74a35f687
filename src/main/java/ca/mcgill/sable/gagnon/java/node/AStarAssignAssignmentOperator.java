/*
 * Represents one assignment-operator alternative whose only child is a star-assign token;
 * traversal dispatches to the Analysis case method for this class.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStarAssignAssignmentOperator extends PAssignmentOperator
{
    private TStarAssign _starAssign_;

    public AStarAssignAssignmentOperator()
    {
    }

    public AStarAssignAssignmentOperator(
        TStarAssign _starAssign_)
    {
        setStarAssign(_starAssign_);

    }

    public Object clone()
    {
        return new AStarAssignAssignmentOperator(
            (TStarAssign) cloneNode(_starAssign_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStarAssignAssignmentOperator(this);
    }

    public TStarAssign getStarAssign()
    {
        return _starAssign_;
    }

    /**
     * Example: moving token t from node A to this node calls A.removeChild(t), which nulls A's
     * field, then sets t's parent to this node and stores t.
     */
    public void setStarAssign(TStarAssign node)
    {
        if(_starAssign_ != null)
        {
            _starAssign_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _starAssign_ = node;
    }

    /**
     * The output is only the token's rendering from the inherited toString helper.
     */
    public String toString()
    {
        return ""
            + toString(_starAssign_);
    }

    void removeChild(Node child)
    {
        // Remove child
        if(_starAssign_ == child)
        {
            _starAssign_ = null;
            return;
        }

    }

    /**
     * Only an identity match on the slot is acted on; any other node is ignored without error.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_starAssign_ == oldChild)
        {
            setStarAssign((TStarAssign) newChild);
            return;
        }

    }
}
