/*
 * Abstract syntax-tree category for for-loop update parts, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PForUpdate extends Node
{
    public PForUpdate()
    {
        super();
    }
}
