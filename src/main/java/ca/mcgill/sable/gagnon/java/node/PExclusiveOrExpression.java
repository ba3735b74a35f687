/*
 * Abstract syntax-tree category for exclusive-or expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PExclusiveOrExpression extends Node
{
    public PExclusiveOrExpression()
    {
        super();
    }
}
