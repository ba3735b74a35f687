/*
 * Abstract syntax-tree category for class instance creation expressions, adding nothing beyond
 * Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassInstanceCreationExpression extends Node
{
    public PClassInstanceCreationExpression()
    {
        super();
    }
}
