/*
 * Abstract syntax-tree category for conditional expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConditionalExpression extends Node
{
    public PConditionalExpression()
    {
        super();
    }
}
