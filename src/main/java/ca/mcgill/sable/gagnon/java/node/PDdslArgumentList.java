/*
 * Abstract node category PDdslArgumentList, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslArgumentList extends Node
{
    public PDdslArgumentList()
    {
        super();
    }
}
