/*
 * Abstract syntax-tree category for for statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PForStatement extends Node
{
    public PForStatement()
    {
        super();
    }
}
