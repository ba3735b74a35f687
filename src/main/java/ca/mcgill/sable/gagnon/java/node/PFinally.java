/*
 * Abstract syntax-tree category for finally clauses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFinally extends Node
{
    public PFinally()
    {
        super();
    }
}
