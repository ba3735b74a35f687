/*
 * Records a declared transform with its name and string arguments, and registers the name with
 * Transform on construction. invoke calls a named method on that transform's instance and passes
 * the parent node first. Methods are matched by reflection, first with one String parameter per
 * argument, then with a single List.
 */
package jparser.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jparser.Transform;

/**
 * A TransformNode keeps information about a declared transform and is used to
 * invoke a transform on a node.
 **/
public class TransformNode extends ParseNode {

  public String transformName;
  public List args;

  public TransformNode(String transformName) {
    this(transformName, new ArrayList());
  }

  public TransformNode(String transformName, List args) {
    this.transformName = transformName;
    this.args = args;
    Transform.registerTransform(transformName);
  }

  boolean isAddableTo(ChildBearingNode par) {
    return true;
  }

  public String getName() {
    return transformName;
  }

  public String toString() {
    return transformName + "<" + args + ">";
  }

  /**
   * Parameter types are built as the parent's class followed by one String per argument; for two
   * args this looks for m(ClassNode, String, String) when the parent is a ClassNode. If no such
   * method exists, the fallback passes the whole args list instead.
   */
  public void invoke (String methodName) {
    ParseNode nodeTarget = getParent();
    Transform transformTarget = Transform.getInstance(transformName);
    Class [] classes = new Class[args.size() + 1];
    Object [] arguments = new Object[args.size() + 1];
    classes[0] = nodeTarget.getClass();
    arguments[0] = nodeTarget;
    int i = 1;
    Iterator it = args.iterator();
    while (it.hasNext()) {
      classes[i] = String.class;
      arguments[i] = it.next();
      i++;
    }

    Method method = findMethod(classes, methodName, transformTarget);

    if (method == null) {
      method = findMethod(new Class [] { nodeTarget.getClass(), List.class }, methodName, transformTarget);
      arguments = new Object [] { nodeTarget, args };
    }

    try {
      method.invoke(transformTarget, arguments);
    } catch (InvocationTargetException itex) {
      itex.getTargetException().printStackTrace();
    } catch (Exception ex) {
      System.out.println("Couldn't find matching method for " + transformTarget.getClass().getName() + "#" + methodName + " with args " + args);
    }
  }

  /**
   * Widens only the first parameter type through its superclasses, stopping before Object, so a
   * method declared for a supertype of the node still matches; getMethod finds public methods
   * only.
   */
  private Method findMethod(Class[] classes, String methodName, Transform transformTarget) {
    while (classes[0] != Object.class) {
      try {
        return transformTarget.getClass().getMethod(methodName, classes);
      } catch (Exception ex) {
        classes[0] = classes[0].getSuperclass();
      }
    }

    return null;
  }

}
