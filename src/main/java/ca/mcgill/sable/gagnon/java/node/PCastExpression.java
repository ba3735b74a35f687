/*
 * Abstract syntax-tree category for cast expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PCastExpression extends Node
{
    public PCastExpression()
    {
        super();
    }
}
