/*
 * Abstract syntax-tree category for and-expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAndExpression extends Node
{
    public PAndExpression()
    {
        super();
    }
}
