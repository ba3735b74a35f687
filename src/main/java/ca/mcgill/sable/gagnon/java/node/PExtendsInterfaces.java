/*
 * Abstract syntax-tree category for extends-interfaces clauses, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PExtendsInterfaces extends Node
{
    public PExtendsInterfaces()
    {
        super();
    }
}
