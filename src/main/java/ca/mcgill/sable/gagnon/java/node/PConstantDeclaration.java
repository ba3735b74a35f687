/*
 * Abstract syntax-tree category for constant declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConstantDeclaration extends Node
{
    public PConstantDeclaration()
    {
        super();
    }
}
