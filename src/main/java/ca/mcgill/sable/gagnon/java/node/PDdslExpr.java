/*
 * Abstract node category PDdslExpr, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslExpr extends Node
{
    public PDdslExpr()
    {
        super();
    }
}
