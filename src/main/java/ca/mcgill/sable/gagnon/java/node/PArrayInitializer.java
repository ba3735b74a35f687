/*
 * Abstract syntax-tree category for array initializers, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PArrayInitializer extends Node
{
    public PArrayInitializer()
    {
        super();
    }
}
