/*
 * Wraps a single type-import-on-demand declaration so it can stand as an import-declaration node
 * of the syntax tree. The field and the child's parent link are kept in step by
 * setTypeImportOnDemandDeclaration. The one-argument constructor, clone and replaceChild all reach
 * that setter. The no-argument constructor and removeChild leave the slot null, and the setter
 * also accepts null.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class ATypeImportOnDemandDeclarationImportDeclaration extends PImportDeclaration
{
    private PTypeImportOnDemandDeclaration _typeImportOnDemandDeclaration_;

    public ATypeImportOnDemandDeclarationImportDeclaration()
    {
    }

    public ATypeImportOnDemandDeclarationImportDeclaration(
        @SuppressWarnings("hiding") PTypeImportOnDemandDeclaration _typeImportOnDemandDeclaration_)
    {
        setTypeImportOnDemandDeclaration(_typeImportOnDemandDeclaration_);

    }
    public Object clone()
    {
        return new ATypeImportOnDemandDeclarationImportDeclaration(
            (PTypeImportOnDemandDeclaration) cloneNode(_typeImportOnDemandDeclaration_));
    }

    /**
     * Double dispatch: the cast throws ClassCastException if the visitor is a Switch but not an
     * Analysis, otherwise this node goes to its own case method.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseATypeImportOnDemandDeclarationImportDeclaration(this);
    }

    public PTypeImportOnDemandDeclaration getTypeImportOnDemandDeclaration()
    {
        return _typeImportOnDemandDeclaration_;
    }

    public void setTypeImportOnDemandDeclaration(PTypeImportOnDemandDeclaration node)
    {
        if(_typeImportOnDemandDeclaration_ != null)
        {
            // Clearing the old child's parent first keeps re-setting the same child X harmless: X
            // loses its parent, the check below then sees none, and X is linked back here.
            _typeImportOnDemandDeclaration_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                // Takes the incoming node out of its previous parent so it is not held by two
                // parents at once.
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _typeImportOnDemandDeclaration_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_typeImportOnDemandDeclaration_);
    }

    void removeChild(Node child)
    {
        if(_typeImportOnDemandDeclaration_ == child)
        {
            _typeImportOnDemandDeclaration_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(_typeImportOnDemandDeclaration_ == oldChild)
        {
            setTypeImportOnDemandDeclaration((PTypeImportOnDemandDeclaration) newChild);
            return;
        }

    }
}
