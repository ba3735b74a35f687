/*
 * Abstract node category PDdslExprArgument, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslExprArgument extends Node
{
    public PDdslExprArgument()
    {
        super();
    }
}
