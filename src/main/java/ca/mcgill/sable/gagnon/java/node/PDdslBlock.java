/*
 * Abstract node category PDdslBlock, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslBlock extends Node
{
    public PDdslBlock()
    {
        super();
    }
}
