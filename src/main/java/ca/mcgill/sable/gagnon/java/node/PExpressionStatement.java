/*
 * Abstract syntax-tree category for expression statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PExpressionStatement extends Node
{
    public PExpressionStatement()
    {
        super();
    }
}
