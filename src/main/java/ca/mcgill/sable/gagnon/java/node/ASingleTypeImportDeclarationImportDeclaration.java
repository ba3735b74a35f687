/*
 * Wraps a single-type import declaration as one alternative of import declaration, holding one
 * child slot. The constructor, replaceChild and the setter all assign through
 * setSingleTypeImportDeclaration, so the child's parent link is set in one place.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class ASingleTypeImportDeclarationImportDeclaration extends PImportDeclaration
{
    private PSingleTypeImportDeclaration _singleTypeImportDeclaration_;

    public ASingleTypeImportDeclarationImportDeclaration()
    {
    }

    public ASingleTypeImportDeclarationImportDeclaration(
        PSingleTypeImportDeclaration _singleTypeImportDeclaration_)
    {
        setSingleTypeImportDeclaration(_singleTypeImportDeclaration_);

    }

    /**
     * Builds a new node from the cloneNode copy of the child; the copy gets its parent link from
     * the constructor's setter call rather than sharing this node.
     */
    public Object clone()
    {
        return new ASingleTypeImportDeclarationImportDeclaration(
            (PSingleTypeImportDeclaration) cloneNode(_singleTypeImportDeclaration_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASingleTypeImportDeclarationImportDeclaration(this);
    }

    public PSingleTypeImportDeclaration getSingleTypeImportDeclaration()
    {
        return _singleTypeImportDeclaration_;
    }

    public void setSingleTypeImportDeclaration(PSingleTypeImportDeclaration node)
    {
        if(_singleTypeImportDeclaration_ != null)
        {
            _singleTypeImportDeclaration_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _singleTypeImportDeclaration_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_singleTypeImportDeclaration_);
    }

    /**
     * Another node's setter calls this when the child moves away. Only the exact object matches,
     * so an equal but distinct node leaves the field unchanged.
     */
    void removeChild(Node child)
    {
        // Remove child
        if(_singleTypeImportDeclaration_ == child)
        {
            _singleTypeImportDeclaration_ = null;
            return;
        }

    }

    /**
     * A newChild of the wrong type fails the cast with ClassCastException before the field
     * changes.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_singleTypeImportDeclaration_ == oldChild)
        {
            setSingleTypeImportDeclaration((PSingleTypeImportDeclaration) newChild);
            return;
        }

    }
}
