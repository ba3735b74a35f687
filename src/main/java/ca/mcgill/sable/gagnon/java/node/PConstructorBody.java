/*
 * Abstract syntax-tree category for constructor bodies, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConstructorBody extends Node
{
    public PConstructorBody()
    {
        super();
    }
}
