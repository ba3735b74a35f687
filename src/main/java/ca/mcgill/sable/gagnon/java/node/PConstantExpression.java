/*
 * Abstract syntax-tree category for constant expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConstantExpression extends Node
{
    public PConstantExpression()
    {
        super();
    }
}
