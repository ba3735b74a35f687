/*
 * Abstract syntax-tree category for class type lists, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassTypeList extends Node
{
    public PClassTypeList()
    {
        super();
    }
}
