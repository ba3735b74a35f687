/*
 * Abstract syntax-tree category for formal parameters, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PFormalParameter extends Node
{
    public PFormalParameter()
    {
        super();
    }
}
