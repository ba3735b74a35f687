/*
 * Abstract syntax-tree category for catch clauses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PCatchClause extends Node
{
    public PCatchClause()
    {
        super();
    }
}
