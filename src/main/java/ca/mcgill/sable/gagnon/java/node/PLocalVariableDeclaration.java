/*
 * Abstract syntax-tree category for local variable declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLocalVariableDeclaration extends Node
{
    public PLocalVariableDeclaration()
    {
        super();
    }
}
