/*
 * Abstract syntax-tree category for interface bodies, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaceBody extends Node
{
    public PInterfaceBody()
    {
        super();
    }
}
