/*
 * Abstract node category PDdslArguments, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslArguments extends Node
{
    public PDdslArguments()
    {
        super();
    }
}
