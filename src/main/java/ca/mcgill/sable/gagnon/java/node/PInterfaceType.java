/*
 * Abstract syntax-tree category for interface types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaceType extends Node
{
    public PInterfaceType()
    {
        super();
    }
}
