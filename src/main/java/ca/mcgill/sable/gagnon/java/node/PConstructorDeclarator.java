/*
 * Abstract syntax-tree category for constructor declarators, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PConstructorDeclarator extends Node
{
    public PConstructorDeclarator()
    {
        super();
    }
}
