/*
 * Abstract syntax-tree category for assignment left-hand sides, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLeftHandSide extends Node
{
    public PLeftHandSide()
    {
        super();
    }
}
