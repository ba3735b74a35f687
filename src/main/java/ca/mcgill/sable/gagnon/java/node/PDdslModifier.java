/*
 * Abstract node category PDdslModifier, adding nothing beyond Node's constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDdslModifier extends Node
{
    public PDdslModifier()
    {
        super();
    }
}
