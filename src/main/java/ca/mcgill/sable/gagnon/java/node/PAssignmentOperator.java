/*
 * Abstract syntax-tree category for assignment operators, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PAssignmentOperator extends Node
{
    public PAssignmentOperator()
    {
        super();
    }
}
