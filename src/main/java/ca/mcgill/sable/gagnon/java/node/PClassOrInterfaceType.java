/*
 * Abstract syntax-tree category for class-or-interface types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassOrInterfaceType extends Node
{
    public PClassOrInterfaceType()
    {
        super();
    }
}
