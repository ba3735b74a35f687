package jparser;

/**
 * A function object. Subclasses override the apply of the arity they take;
 * the others throw.
 */
public abstract class Lambda {

  /**
   * Each arity a subclass does not override throws, and the message names that arity.
   */
  public Object apply() {
    throw new UnsupportedOperationException("apply()");
  }

  public Object apply(Object arg0) {
    throw new UnsupportedOperationException("apply(Object)");
  }

  public Object apply(Object arg0, Object arg1) {
    throw new UnsupportedOperationException("apply(Object, Object)");
  }

  public Object apply(Object arg0, Object arg1, Object arg2) {
    throw new UnsupportedOperationException("apply(Object, Object, Object)");
  }
}
