/*
 * Abstract syntax-tree category for formal parameter lists, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFormalParameterList extends Node
{
    public PFormalParameterList()
    {
        super();
    }
}
