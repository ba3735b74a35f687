/*
 * Abstract syntax-tree category for field accesses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFieldAccess extends Node
{
    public PFieldAccess()
    {
        super();
    }
}
