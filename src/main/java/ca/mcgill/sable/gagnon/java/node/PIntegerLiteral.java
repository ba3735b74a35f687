/*
 * Abstract syntax-tree category for integer literals, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PIntegerLiteral extends Node
{
    public PIntegerLiteral()
    {
        super();
    }
}
