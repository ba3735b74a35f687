/*
 * Abstract syntax-tree category for equality expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PEqualityExpression extends Node
{
    public PEqualityExpression()
    {
        super();
    }
}
