/*
 * Abstract syntax-tree category for class declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassDeclaration extends Node
{
    public PClassDeclaration()
    {
        super();
    }
}
