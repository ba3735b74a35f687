/*
 * Abstract syntax-tree category for array dimensions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDims extends Node
{
    public PDims()
    {
        super();
    }
}
