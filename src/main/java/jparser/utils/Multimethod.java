package jparser.utils;

import fr.umlv.jmmf.reflect.MultiMethod;

/**
 * This class is a wrapper of the MultiMethod class.
 *
 */
public class Multimethod {
  private MultiMethod mmeth;

  public Multimethod(Class owner, String methodName, int arity) {
    mmeth = MultiMethod.create(owner, methodName, arity);
  }

  public Object invoke(Object target, Object[] params) {
    try {
      // Any invocation failure ends the JVM with status 1 instead of returning to the caller.
      return mmeth.invoke(target, params);
    } catch (Exception e) {
      // This should *never* happen
      e.printStackTrace();
      System.out.println("Failure in multimethod call"+mmeth);
      System.exit(1);
    }
    return null;
  }
}
