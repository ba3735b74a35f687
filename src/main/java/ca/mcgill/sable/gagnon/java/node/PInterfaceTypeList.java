/*
 * Abstract syntax-tree category for interface type lists, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaceTypeList extends Node
{
    public PInterfaceTypeList()
    {
        super();
    }
}
