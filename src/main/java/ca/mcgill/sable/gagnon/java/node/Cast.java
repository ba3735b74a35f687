package ca.mcgill.sable.gagnon.java.node;

/**
 * This interface is used to cast objects.
 */
public interface Cast {

    /**
     * @param obj the object to cast.
     * @return the cast of the given object.
     */
    public Object cast(Object obj);

}
