/*
 * Abstract syntax-tree category for if-then-else statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PIfThenElseStatement extends Node
{
    public PIfThenElseStatement()
    {
        super();
    }
}
