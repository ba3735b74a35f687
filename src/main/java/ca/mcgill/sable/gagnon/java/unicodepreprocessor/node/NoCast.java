/*
 * Shared identity Cast; cast returns its argument unchanged, null included.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

public class NoCast
    implements Cast
{
    public static final NoCast instance = new NoCast();

    private NoCast()
    {
    }

    public Object cast(Object o)
    {
        // Do nothing

        return o;
    }
}
