/*
 * Abstract category for import declarations, extended by
 * ATypeImportOnDemandDeclarationImportDeclaration; adds nothing to Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PImportDeclaration extends Node
{
    public PImportDeclaration()
    {
        super();
    }
}
