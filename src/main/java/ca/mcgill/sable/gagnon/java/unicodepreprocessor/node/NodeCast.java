/*
 * Shared Cast to Node: a non-Node argument throws ClassCastException, null passes.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

public class NodeCast
    implements Cast
{
    public static final NodeCast instance = new NodeCast();

    private NodeCast()
    {
    }

    public Object cast(Object o)
    {
        return (Node) o;
    }
}
