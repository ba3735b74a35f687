/*
 * Abstract syntax-tree category for array types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PArrayType extends Node
{
    public PArrayType()
    {
        super();
    }
}
