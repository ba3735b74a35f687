/*
 * Abstract syntax-tree category for continue statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PContinueStatement extends Node
{
    public PContinueStatement()
    {
        super();
    }
}
