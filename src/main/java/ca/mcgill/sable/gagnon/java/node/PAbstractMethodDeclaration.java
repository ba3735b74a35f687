/*
 * Abstract syntax-tree category for abstract method declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAbstractMethodDeclaration extends Node
{
    public PAbstractMethodDeclaration()
    {
        super();
    }
}
