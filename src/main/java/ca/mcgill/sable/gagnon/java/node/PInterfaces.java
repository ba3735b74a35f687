/*
 * Abstract syntax-tree category for implemented-interfaces clauses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaces extends Node
{
    public PInterfaces()
    {
        super();
    }
}
