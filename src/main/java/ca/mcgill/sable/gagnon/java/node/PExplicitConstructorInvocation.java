/*
 * Abstract syntax-tree category for explicit constructor invocations, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PExplicitConstructorInvocation extends Node
{
    public PExplicitConstructorInvocation()
    {
        super();
    }
}
