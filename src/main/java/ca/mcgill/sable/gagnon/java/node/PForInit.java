/*
 * Abstract syntax-tree category for for-loop initializers, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PForInit extends Node
{
    public PForInit()
    {
        super();
    }
}
