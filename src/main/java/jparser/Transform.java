package jparser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jparser.nodes.ClassNode;
import jparser.nodes.TransformNode;
import jparser.transformations.Executor;
import jparser.transformations.PackageTransformFactory;
import jparser.transformations.TransformFactory;

/**
 * Base class of all transforms. Keeps the names of the transforms declared so
 * far, finds their classes through the factory, and orders their methods by
 * the dependencies each transform class publishes in a static
 * getDependencySet(Class) method.
 */
public abstract class Transform {

  /**
   * Static state shared by every transform in the JVM. Instances already created are kept when
   * setFactory replaces the factory.
   */
  private static TransformFactory factory = new PackageTransformFactory();
  private static Set names = new HashSet();
  /**
   * One cached instance per transform name. None of this state is synchronized.
   */
  private static Map instances = new HashMap();

  public static void setFactory(TransformFactory transformFactory) {
    factory = transformFactory;
  }

  public static void registerTransform(String transformName) {
    names.add(transformName);
  }

  /**
   * Returns the one instance of the named transform, or null if no class
   * implements it.
   */
  public static Transform getInstance(String transformName) {
    Transform transform = (Transform) instances.get(transformName);
    if (transform == null) {
      // A null class is not cached, so the factory is asked again on every call for an unknown
      // name.
      Class cls = factory.findTransformClass(transformName);
      if (cls == null) {
        return null;
      }
      try {
        // Needs an accessible no-argument constructor. Any failure becomes a RuntimeException that
        // carries only the message, not the cause.
        transform = (Transform) cls.newInstance();
      } catch (Exception e) {
        throw new RuntimeException("Cannot create transform " + cls.getName() + ": " + e);
      }
      instances.put(transformName, transform);
    }
    return transform;
  }

  /**
   * Returns the dependencies of the named transform: what its static
   * getDependencySet(Class) returns, or an empty set when it has none.
   */
  public static Set getDependencies(String transformName) {
    Class cls = factory.findTransformClass(transformName);
    if (cls == null) {
      return new HashSet();
    }
    try {
      // Must be public and static. It is invoked with no target, with the transform's own class as
      // argument.
      Method method = cls.getMethod("getDependencySet", new Class[] { Class.class });
      return (Set) method.invoke(null, new Object[] { cls });
    } catch (NoSuchMethodException e) {
      // A class without the method has no dependencies.
      return new HashSet();
    } catch (Exception e) {
      throw new RuntimeException("Cannot get dependencies of " + cls.getName() + ": " + e);
    }
  }

  /**
   * Orders the dependencies of all registered transforms.
   */
  public static List resolveDependencies() {
    // The HashSet merges dependencies shared by several transforms before Executor orders them.
    Set dependencies = new HashSet();
    for (Iterator i = names.iterator(); i.hasNext();) {
      dependencies.addAll(getDependencies((String) i.next()));
    }
    return new Executor(dependencies).resolveAll();
  }

  /**
   * Declares the transform implemented by transformClass on target.
   */
  public static void addTarget(Class transformClass, ClassNode target, List args) {
    String className = transformClass.getName();
    // For example, class a.b.Once gives "once". With no package, lastIndexOf returns -1 and the
    // whole name is used.
    String transformName = Utils.methodCase(className.substring(className.lastIndexOf('.') + 1));
    target.addTransform(new TransformNode(transformName, args));
  }
}
