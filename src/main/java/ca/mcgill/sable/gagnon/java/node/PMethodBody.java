/*
 * Abstract syntax-tree category for method bodies, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PMethodBody extends Node
{
    public PMethodBody()
    {
        super();
    }
}
