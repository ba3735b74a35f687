/*
 * Abstract syntax-tree category for break statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PBreakStatement extends Node
{
    public PBreakStatement()
    {
        super();
    }
}
