/*
 * Abstract node category PDdslExprArgList, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslExprArgList extends Node
{
    public PDdslExprArgList()
    {
        super();
    }
}
