/*
 * Abstract syntax-tree category for inclusive-or expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInclusiveOrExpression extends Node
{
    public PInclusiveOrExpression()
    {
        super();
    }
}
