/*
 * Abstract syntax-tree category for compilation units, adding nothing beyond Node.
 */
package ca.mcgill.sable.gagnon.java.node;

public abstract class PCompilationUnit extends Node
{
    public PCompilationUnit()
    {
        super();
    }
}
