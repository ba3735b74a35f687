/*
 * Abstract syntax-tree category for additive expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAdditiveExpression extends Node
{
    public PAdditiveExpression()
    {
        super();
    }
}
