/*
 * Abstract syntax-tree category for literals, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLiteral extends Node
{
    public PLiteral()
    {
        super();
    }
}
