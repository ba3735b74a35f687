/*
 * Lets a reference type act as a type in the tree, holding it as the only child. setReferenceType
 * stores it, makes this node its parent and removes it from any former parent, and the
 * constructor, clone and replaceChild use that setter. apply dispatches to the Analysis case
 * method.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AReferenceTypeType extends PType
{
    private PReferenceType _referenceType_;

    public AReferenceTypeType()
    {
        // Constructor
    }

    public AReferenceTypeType(
        PReferenceType _referenceType_)
    {
        // Constructor
        setReferenceType(_referenceType_);

    }

    public Object clone()
    {
        // The copy gets its own cloned child, parented by the constructor.
        return new AReferenceTypeType(
            (PReferenceType) cloneNode(_referenceType_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAReferenceTypeType(this);
    }

    public PReferenceType getReferenceType()
    {
        return _referenceType_;
    }

    public void setReferenceType(PReferenceType node)
    {
        // Unlinking the old child first keeps re-setting the same node harmless.
        if(_referenceType_ != null)
        {
            _referenceType_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // The previous parent clears its reference, so the node has one owner.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _referenceType_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_referenceType_);
    }

    void removeChild(Node child)
    {
        if(_referenceType_ == child)
        {
            _referenceType_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // Via the setter; a newChild that is not a reference type throws ClassCastException.
        if(_referenceType_ == oldChild)
        {
            setReferenceType((PReferenceType) newChild);
            return;
        }

    }

}
