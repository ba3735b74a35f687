/*
 * Abstract syntax-tree category for class member declarations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PClassMemberDeclaration extends Node
{
    public PClassMemberDeclaration()
    {
        super();
    }
}
