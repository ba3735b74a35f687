/*
 * Abstract syntax-tree category for class types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassType extends Node
{
    public PClassType()
    {
        super();
    }
}
