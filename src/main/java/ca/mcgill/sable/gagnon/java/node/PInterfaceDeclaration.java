/*
 * Abstract syntax-tree category for interface declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaceDeclaration extends Node
{
    public PInterfaceDeclaration()
    {
        super();
    }
}
