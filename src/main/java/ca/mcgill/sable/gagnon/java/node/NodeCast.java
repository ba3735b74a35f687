package ca.mcgill.sable.gagnon.java.node;

/**
 * Defines a cast to Node operation.
 */
public class NodeCast implements Cast {

    /**
     * The ubiquitous instance of this cast operation.
     */
    public static final NodeCast instance = new NodeCast();

    /**
     * Private, so that callers use the shared instance.
     */
    private NodeCast() {}

    /**
     * Casts an object to a Node.
     *
     * @param obj the object to cast.
     * @return the casted object.
     * @exception ClassCastException if the given object is not an instance
     * of Node.
     */
    public Object cast(Object obj) {
        // Only checks the type; a null argument passes through as null.
        return (Node) obj;
    }

}
