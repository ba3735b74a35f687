/*
 * Abstract syntax-tree category for floating-point types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFloatingPointType extends Node
{
    public PFloatingPointType()
    {
        super();
    }
}
