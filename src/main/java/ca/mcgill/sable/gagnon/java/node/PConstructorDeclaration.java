/*
 * Abstract syntax-tree category for constructor declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConstructorDeclaration extends Node
{
    public PConstructorDeclaration()
    {
        super();
    }
}
