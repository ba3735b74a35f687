/*
 * Abstract syntax-tree category for class bodies, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassBody extends Node
{
    public PClassBody()
    {
        super();
    }
}
