/*
 * Abstract syntax-tree category for for statements without short if, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PForStatementNoShortIf extends Node
{
    public PForStatementNoShortIf()
    {
        super();
    }
}
