/*
 * Abstract syntax-tree category for empty statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PEmptyStatement extends Node
{
    public PEmptyStatement()
    {
        super();
    }
}
