/*
 * Abstract syntax-tree category for assignment expressions, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAssignmentExpression extends Node
{
    public PAssignmentExpression()
    {
        super();
    }
}
