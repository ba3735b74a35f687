package ca.mcgill.sable.gagnon.java.node;

/**
 * Defines a up-cast operation.
 */
public class NoCast implements Cast {

    /**
     * The ubiquitous instance of the upcast operation.
     */
    public static final NoCast instance = new NoCast();

    /**
     * The private constructor leaves the shared instance as the only one.
     */
    private NoCast() {}

    /**
     * @return the argument unchanged.
     */
    public Object cast(Object obj) {
        return obj;
    }

}
