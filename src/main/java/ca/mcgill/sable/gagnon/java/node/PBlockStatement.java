/*
 * Abstract syntax-tree category for block statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PBlockStatement extends Node
{
    public PBlockStatement()
    {
        super();
    }
}
