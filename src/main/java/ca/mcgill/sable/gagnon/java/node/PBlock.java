/*
 * Abstract syntax-tree category for blocks, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PBlock extends Node
{
    public PBlock()
    {
        super();
    }
}
