/*
 * Abstract syntax-tree category for the grammar's goal symbol, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PGoal extends Node
{
    public PGoal()
    {
        super();
    }
}
