/*
 * Strategy that converts an object to an expected type and returns it.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

public interface Cast
{
    Object cast(Object o);
}
