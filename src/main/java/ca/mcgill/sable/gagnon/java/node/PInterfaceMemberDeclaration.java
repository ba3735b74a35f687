/*
 * Abstract syntax-tree category for interface member declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PInterfaceMemberDeclaration extends Node
{
    public PInterfaceMemberDeclaration()
    {
        super();
    }
}
