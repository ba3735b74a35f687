/*
 * Abstract syntax-tree category for assignments, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAssignment extends Node
{
    public PAssignment()
    {
        super();
    }
}
