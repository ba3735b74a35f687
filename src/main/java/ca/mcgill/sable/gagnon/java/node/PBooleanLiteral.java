/*
 * Abstract syntax-tree category for boolean literals, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PBooleanLiteral extends Node
{
    public PBooleanLiteral()
    {
        super();
    }
}
