/*
 * Nodes accept a Switch here and call its matching case method.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

public interface Switchable
{
    void apply(Switch sw);
}
