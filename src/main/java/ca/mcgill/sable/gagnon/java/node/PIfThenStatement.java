/*
 * Abstract syntax-tree category for if-then statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PIfThenStatement extends Node
{
    public PIfThenStatement()
    {
        super();
    }
}
