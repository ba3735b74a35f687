/*
 * Abstract syntax-tree category for array creation expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PArrayCreationExpression extends Node
{
    public PArrayCreationExpression()
    {
        super();
    }
}
