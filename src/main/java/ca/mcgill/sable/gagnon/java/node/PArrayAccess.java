/*
 * Abstract syntax-tree category for array accesses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PArrayAccess extends Node
{
    public PArrayAccess()
    {
        super();
    }
}
