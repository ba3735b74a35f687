/*
 * Abstract syntax-tree category for if-then-else statements without short if, adding nothing
 * beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PIfThenElseStatementNoShortIf extends Node
{
    public PIfThenElseStatementNoShortIf()
    {
        super();
    }
}
