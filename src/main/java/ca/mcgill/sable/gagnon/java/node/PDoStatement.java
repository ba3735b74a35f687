/*
 * Abstract syntax-tree category for do statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PDoStatement extends Node
{
    public PDoStatement()
    {
        super();
    }
}
