/*
 * Abstract syntax-tree category for argument lists, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PArgumentList extends Node
{
    public PArgumentList()
    {
        super();
    }
}
