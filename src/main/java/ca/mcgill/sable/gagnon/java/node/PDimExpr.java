/*
 * Abstract syntax-tree category for dimension expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDimExpr extends Node
{
    public PDimExpr()
    {
        super();
    }
}
