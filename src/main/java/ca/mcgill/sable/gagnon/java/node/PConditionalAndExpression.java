/*
 * Abstract syntax-tree category for conditional-and expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConditionalAndExpression extends Node
{
    public PConditionalAndExpression()
    {
        super();
    }
}
