/*
 * Stand-in for JMMF's fr.umlv.jmmf.reflect.MultiMethod, which no registry serves: a small working
 * replacement with the two members jparser.utils.Multimethod calls.
 */
package fr.umlv.jmmf.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runtime dispatch: invoke calls the most specific method of the given name and arity for the
 * runtime classes of the arguments, looked up on the target's runtime class (on the owner for a
 * null target, i.e. static methods), so overloads and overrides in subclasses take part.
 */
public class MultiMethod {
  private final Class owner;
  private final String name;
  private final int arity;
  private final Map cache = new HashMap();

  private MultiMethod(Class owner, String name, int arity) {
    this.owner = owner;
    this.name = name;
    this.arity = arity;
  }

  public static MultiMethod create(Class owner, String name, int arity) {
    return new MultiMethod(owner, name, arity);
  }

  public Object invoke(Object target, Object[] args) throws Exception {
    Class cls = (target == null) ? owner : target.getClass();
    List key = new ArrayList();
    key.add(cls);
    for (int i = 0; i < args.length; i++) {
      key.add(args[i] == null ? null : args[i].getClass());
    }
    Method method;
    synchronized (cache) {
      method = (Method) cache.get(key);
      if (method == null) {
        method = lookup(cls, args);
        cache.put(key, method);
      }
    }
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof Error) {
        throw (Error) t;
      }
      throw (Exception) t;
    }
  }

  private Method lookup(Class cls, Object[] args) throws NoSuchMethodException {
    Method best = null;
    Set seen = new HashSet();
    for (Class c = cls; c != null; c = c.getSuperclass()) {
      Method[] methods = c.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        Method m = methods[i];
        Class[] params = m.getParameterTypes();
        // an overridden method is hidden by the override met first, lower in the hierarchy
        if (!m.getName().equals(name) || params.length != arity || m.isBridge()
            || !seen.add(Arrays.asList(params)) || !applicable(params, args)) {
          continue;
        }
        if (best == null || moreSpecific(params, best.getParameterTypes())) {
          best = m;
        }
      }
    }
    if (best == null) {
      throw new NoSuchMethodException(cls.getName() + "." + name + " for " + Arrays.asList(args));
    }
    best.setAccessible(true);
    return best;
  }

  private static boolean applicable(Class[] params, Object[] args) {
    for (int i = 0; i < params.length; i++) {
      if (args[i] == null ? params[i].isPrimitive() : !params[i].isInstance(args[i])) {
        return false;
      }
    }
    return true;
  }

  private static boolean moreSpecific(Class[] a, Class[] b) {
    for (int i = 0; i < a.length; i++) {
      if (!b[i].isAssignableFrom(a[i])) {
        return false;
      }
    }
    return true;
  }
}
