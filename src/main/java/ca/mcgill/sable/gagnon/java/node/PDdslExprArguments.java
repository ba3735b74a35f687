/*
 * Abstract node category PDdslExprArguments, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslExprArguments extends Node
{
    public PDdslExprArguments()
    {
        super();
    }
}
