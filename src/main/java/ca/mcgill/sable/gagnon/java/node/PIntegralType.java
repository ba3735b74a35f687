/*
 * Abstract syntax-tree category for integral types, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PIntegralType extends Node
{
    public PIntegralType()
    {
        super();
    }
}
