/*
 * Abstract syntax-tree category for field declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFieldDeclaration extends Node
{
    public PFieldDeclaration()
    {
        super();
    }
}
