/*
 * Abstract syntax-tree category for class body declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassBodyDeclaration extends Node
{
    public PClassBodyDeclaration()
    {
        super();
    }
}
