/*
 * Abstract syntax-tree category for expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PExpression extends Node
{
    public PExpression()
    {
        super();
    }
}
