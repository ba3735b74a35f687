/*
 * Abstract syntax-tree category for labeled statements, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLabeledStatement extends Node
{
    public PLabeledStatement()
    {
        super();
    }
}
