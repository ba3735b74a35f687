/*
 * Abstract syntax-tree category for labeled statements without short if, adding nothing beyond
 * Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PLabeledStatementNoShortIf extends Node
{
    public PLabeledStatementNoShortIf()
    {
        super();
    }
}
