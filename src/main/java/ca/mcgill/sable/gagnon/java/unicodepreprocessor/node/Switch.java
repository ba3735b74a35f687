package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

/**
 * Switch is the interface that allows safe walking of a Node
 * object structure. Nodes receive a reference to one of
 * theses Switch objects whenever their apply method is called.
 * They then call the case[node] method on the switch object.
 *
 * This defeats the limitation of Java's dynamic method dispatch:
 * Here, the node selects the Switch's method to be called.
 *
 * Subclasses of this class defines the desired case[node] methods.
 */

public interface Switch
{
}
