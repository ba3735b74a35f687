/*
 * Abstract syntax-tree category for conditional-or expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConditionalOrExpression extends Node
{
    public PConditionalOrExpression()
    {
        super();
    }
}
