/*
 * Abstract syntax-tree category for local variable declaration statements, adding nothing beyond
 * Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLocalVariableDeclarationStatement extends Node
{
    public PLocalVariableDeclarationStatement()
    {
        super();
    }
}
