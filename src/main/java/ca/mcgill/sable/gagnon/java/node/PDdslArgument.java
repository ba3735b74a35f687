/*
 * Abstract node category PDdslArgument, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslArgument extends Node
{
    public PDdslArgument()
    {
        super();
    }
}
