package jparser.nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** A class representing a java class
  *
  */
public class ClassNode extends ModifierBearingNode implements CodeNode {

  boolean isInterface = false;

  /**
   * "Object" serves as the sentinel for no explicit superclass; PatternMatcher and resolveType
   * both rely on it.
   */
  String superclass = "Object";

  static Class methodNodeClass;

  static Class fieldNodeClass;

  static Class classNodeClass;

  static Class staticBlockNodeClass;

  static Class instanceBlockNodeClass;

  static Class typeNodeClass;

  static Class importNodeClass;

  static Class constructorNodeClass;

  /** Creates a new class
    */
  public ClassNode() {}

  /** creates a new class and sets its name
    *@param name the name of the class
    */
  public ClassNode(String name) {
    super(name);
  }

  /** Returns the qualified name
    *of this class ("package.subpackage.classname")
    *@return the fully qualified name of this class
    */
  public String getName() {
    // Requires a package; a ClassNode with no package node throws here. The name index, however,
    // stores the short name.
    return getPackage().getName() + "." + this.name;
  }

  /** Returns the class name without the package prefix
    *@return the class name without the package
    */
  public String getShortName() {
    return name;
  }

  /** Returns all the methods that are defined in this class
    *@return array of all MethodNodes declared in this class
    */
  public MethodNode[] getDeclaredMethods() {
    return (MethodNode[]) getChildren((methodNodeClass == null) ?
        (methodNodeClass = loadClass("jparser.nodes.MethodNode")) : methodNodeClass);
  }

  /** Returns a list of all the fields that are defined in this class
    *@return a list of all fields declared in this class
    */
  public FieldNode[] getDeclaredFields() {
    return (FieldNode[]) getChildren((fieldNodeClass == null) ?
        (fieldNodeClass = loadClass("jparser.nodes.FieldNode")) : fieldNodeClass);
  }

  /** Returns the inner classes defined in this class
    *@return array of all declared inner classes
    */
  public ClassNode[] getDeclaredClasses() {
    return (ClassNode[]) getChildren((classNodeClass == null) ?
        (classNodeClass = loadClass("jparser.nodes.ClassNode")) : classNodeClass);
  }

  /** Returns all the static blocks in this class
    *@return array of all static blocks in this class
    */
  public StaticBlockNode[] getStaticBlocks() {
    return (StaticBlockNode[]) getChildren((staticBlockNodeClass == null) ?
        (staticBlockNodeClass = loadClass("jparser.nodes.StaticBlockNode")) : staticBlockNodeClass);
  }

  /** Returns all the instance blocks in this class
    *@return all instance blocks
    */
  public InstanceBlockNode[] getBlocks() {
    return (InstanceBlockNode[]) getChildren((instanceBlockNodeClass == null) ?
        (instanceBlockNodeClass = loadClass("jparser.nodes.InstanceBlockNode")) : instanceBlockNodeClass);
  }

  /** Returns an array of the interfaces that are implemented
    *by this class (via the implements keyword)
    *@return array of the typenodes describing the class'
    *interfaces
    */
  public TypeNode[] getInterfaces() {
    return (TypeNode[]) getChildren((typeNodeClass == null) ?
        (typeNodeClass = loadClass("jparser.nodes.TypeNode")) : typeNodeClass);
  }

  /** Returns array of all the import statements in this class
    *@returns array of all importnodes
    */
  public ImportNode[] getImports() {
    return (ImportNode[]) getChildren((importNodeClass == null) ?
        (importNodeClass = loadClass("jparser.nodes.ImportNode")) : importNodeClass);
  }

  /** Returns array of all constructors this class declares
    *@return array of all constructornodes
    */
  public ConstructorNode[] getDeclaredConstructors() {
    return (ConstructorNode[]) getChildren((constructorNodeClass == null) ?
        (constructorNodeClass = loadClass("jparser.nodes.ConstructorNode")) : constructorNodeClass);
  }

  /** Returns the superclass of this class
    *@return the name of the superclass
    *(not the classnode of the superclass, just a String)
    */
  public String getSuperclass() {
    return superclass;
  }

  /** Sets the superclass of this class
    *@param superclass the superclass of this class
    */
  public void setSuperclass(String superclass) {
    this.superclass = superclass;
  }

  /** Checks if this class is an interface
    *@return true if this class is an interface
    */
  public boolean isInterface() {
    return isInterface;
  }

  /** Sets if this class is an interface
    *@param isInterface true if this class is an interface
    */
  public void setInterface(boolean isInterface) {
    this.isInterface = isInterface;
  }

  /** Searches for a method with a given name and parameters
    *that is declared in this class
    *@param name the 'method signature' to search for
    *@return the requested method node
    */
  public MethodNode getDeclaredMethod(String name) {
    // Looks up by the name string alone, so the exact key under which methods were indexed decides
    // whether this finds them.
    return (MethodNode) getChild((methodNodeClass == null) ?
        (methodNodeClass = loadClass("jparser.nodes.MethodNode")) : methodNodeClass,
        name);
  }

  /** Searches for a field with a given name that is declared in
    *this class
    *@param name the name of the field to search for
    *@return the requested fieldnode
    */
  public FieldNode getDeclaredField(String name) {
    return (FieldNode) getChild((fieldNodeClass == null) ?
        (fieldNodeClass = loadClass("jparser.nodes.FieldNode")) : fieldNodeClass,
        name);
  }

  /** Returns an inner class defined in this class
    *@param name the name of the inner class to look for
    *@return the requested class
    */
  public ClassNode getDeclaredClass(String name) {
    return (ClassNode) getChild((classNodeClass == null) ?
        (classNodeClass = loadClass("jparser.nodes.ClassNode")) : classNodeClass,
        name);
  }

  /** Searches for a method with a given name that is declared
    *in this class or any of this class's superclasses
    *@param name the 'method signature' of the method to search for
    *@return the requested method
    */
  public MethodNode getMethod(String name) {
    return (MethodNode) getAllChild((methodNodeClass == null) ?
        (methodNodeClass = loadClass("jparser.nodes.MethodNode")) : methodNodeClass, name);
  }

  /** Searches for a field with a given name that is declared
    *in this class or any of this class's superclasses
    *@param name the name of the field to look for
    *@return the requested field
    */
  public FieldNode getField(String name) {
    return (FieldNode) getAllChild((fieldNodeClass == null) ?
        (fieldNodeClass = loadClass("jparser.nodes.FieldNode")) : fieldNodeClass, name);
  }

  /** Searches for a class with a given name that is declared
    *in this class or any of this class's superclasses
    *@param name the name of the class to look for
    *@return the requested class
    */
  public ClassNode getClass(String name) {
    return (ClassNode) getAllChild((classNodeClass == null) ?
        (classNodeClass = loadClass("jparser.nodes.ClassNode")) : classNodeClass, name);
  }

  /** Returns all the fields of this class
    *and all this class's superclasses
    *@return all fields of this class and its superclasses
    */
  public FieldNode[] getFields() {
    return (FieldNode[]) getAllChildren((fieldNodeClass == null) ?
        (fieldNodeClass = loadClass("jparser.nodes.FieldNode")) : fieldNodeClass);
  }

  /** Returns all the methods of this class and all
    *of this class' superclasses
    *@return all methods of this class and its superclasses
    */
  public MethodNode[] getMethods() {
    return (MethodNode[]) getAllChildren((methodNodeClass == null) ?
        (methodNodeClass = loadClass("jparser.nodes.MethodNode")) : methodNodeClass);
  }

  /** Returns all the classes of this class and its superclasses
    *@return all classes of this class and its superclasses
    */
  public ClassNode[] getClasses() {
    return (ClassNode[]) getAllChildren((classNodeClass == null) ?
        (classNodeClass = loadClass("jparser.nodes.ClassNode")) : classNodeClass);
  }

  /**
   * Lists this class's own children first, then those of each resolvable superclass in turn.
   * Resolution stops at the first superclass outside the tree, such as Object.
   */
  private Object[] getAllChildren(Class type) {
    Object[] children =  (Object[]) getChildren(type);
    ClassNode superclassNode = resolveType(superclass);
    if (superclassNode == null) {
      return children;
    }
    List temp = new ArrayList(Arrays.asList(children));
    temp.addAll(Arrays.asList(superclassNode.getAllChildren(type)));
    // Passing children as the template keeps the component type of the result array, for example
    // MethodNode[], so the caller's cast succeeds.
    return temp.toArray(children);
  }

  /**
   * The nearest declaration wins, so a superclass member is returned only when this class declares
   * nothing under that name.
   */
  private ParseNode getAllChild(Class type, String name) {
    ParseNode result = getChild(type, name);
    if (result != null) {
      return result;
    }
    ClassNode superclassNode = resolveType(superclass);
    if (superclassNode != null) {
      return superclassNode.getAllChild(type, name);
    }
    return null;
  }

  /** Returns the direct superclass's classnode
    *@return a classnode representing the superclass
    * (null if the superclassnode is a java.lang class)
    */
  public ClassNode getSuperclassNode() {
    return forName(getSuperclass(), this);
  }

  /** Checks if a given class is assignable to this class
    *@param klass the class to check for
    *@return true if the given class is assignable to this class
    */
  public boolean isAssignableFrom(ClassNode klass) {
    // first check if klass is this
    if (klass == this){
      return true;
    }
    // now find out the superclass node
    ClassNode superNode = klass.getSuperclassNode();
    // if the superclassnode is null that means we've reached
    // java.lang.Object => klass is not a part of this class hierarchy
    if (superNode == null) {
      return false;
    }
    // otherwise we check again
    return isAssignableFrom(superNode);
  }

  /** Checks if a named class is assignable to this class
    *@param klassName the name of a named class to check for
    *@return true if the given class is assignable to this class
    */
  public boolean isAssignableFrom(String klassName) {
    // resolveType returns null for names that do not resolve inside the tree; those give false.
    ClassNode klass = resolveType(klassName);
    return klass != null && isAssignableFrom(klass);
  }

  /** Returns the names of all the superclasses of this
    * class (not the actual classnodes, just their names)
    *@return the names of all the superclasses in ascending
    * order
    */
  public String[] getSuperclasses() {
    // The chain starts with the raw superclass name, for example {"B", "Object"} for a class
    // extending B, and ends at the first name that does not resolve.
    List superClasses = new ArrayList();
    superClasses.add(superclass);
    ClassNode superClass = resolveType(superclass);
    if (superClass != null) {
      superClasses.addAll(Arrays.asList(superClass.getSuperclasses()));
    }
    return (String[]) superClasses.toArray(new String[0]);
  }

  /** Returns all subclasses of this class currently
    *present in the AST
    *@return array of classnodes representing this class'
    *subclasses
    */
  public ClassNode[] getSubclasses() {
    List subclasses = new ArrayList();
    // Only top-level classes of each package are scanned, so nested classes are never reported.
    PackageNode[] packages = getRoot().getPackages();
    for (int i = 0; i < packages.length; i++) {
      ClassNode[] classes = packages[i].getClasses();
      for (int j = 0; j < classes.length; j++) {
        ClassNode klass = classes[j];
        if (this.isAssignableFrom(klass) && !klass.equals(this)) {
          subclasses.add(klass);
        }
      }
    }
    return (ClassNode[]) subclasses.toArray(new ClassNode[0]);
  }

  boolean isAddableTo(ChildBearingNode n) {
    return (n instanceof CodeBearingNode || n instanceof PackageNode || n instanceof ClassNode);
  }

  /**Extends this class at runtime by adding members and inner classes
    *in the form of an aspect file
    *@param text the text to add (in the form of an aspect)
    */
  public void extend(String text) {
    // Parses the text as the body of a throwaway class, then moves its members into this class.
    // The add calls reparent each node.
    ClassNode c = NodeFactory.createClass("class extension { " + text + "}");
    Iterator i = c.getChildren().iterator();
    while (i.hasNext()) {
      this.add((ParseNode) i.next());
    }
  }

  /** Returns the classnode represented by this node's Fully
    *Qualified name
    *@param FQName the fully qualified name to look for
    *@param n the parsenode to use as the lookup context
    *@return the requested class
    */
  public static ClassNode forName(String FQName, ParseNode n) {
    // Walks up to the outermost enclosing class and resolves the name from there; the result is
    // null when no ClassNode ancestor exists.
    if (n == null) {
      return null;
    }
    if (n instanceof ClassNode && (((ClassNode) n).getDeclaringClass() == null)) {
      return (ClassNode) ((ClassNode) n).resolveType(FQName);
    }
    return forName(FQName, n.getAncestor((classNodeClass == null) ?
        (classNodeClass = loadClass("jparser.nodes.ClassNode")) : classNodeClass));
  }

  /**
   * Tries, in order: an explicit package prefix, this class's own package, the default package,
   * and then single-type and wildcard imports.
   */
  private ClassNode resolveType(String type) {
    // check for explicit package resolution
    int dot = type.lastIndexOf(".");
    if (dot != -1) {
      String pkg = type.substring(0, dot);
      String cls = type.substring(dot + 1);
      PackageNode p = getRoot().getPackage(pkg);
      if (p != null) {
        ClassNode c = p.getClass(cls);
        if (c != null) {
          return c;
        }
      }
    }
    // check if the class is a member of this package
    ClassNode c = this.getPackage().getClass(type);
    if (c != null) {
      return c;
    }
    // second check if the class is a member of the default package
    c = getRoot().getDefaultPackage().getClass(type);
    if (c != null) {
      return c;
    }
    // third check if the class is imported as qualified name
    ImportNode[] imports = getImports();
    for (int i = 0; i < imports.length; i++) {
      String impt = imports[i].getName();
      int lastDot = impt.lastIndexOf(".");
      // An import without a dot gives lastDot of -1, and substring(0, -1) then throws.
      String preDot = impt.substring(0, lastDot);
      String postDot = impt.substring(lastDot + 1);
      if (postDot.equals("*") || postDot.equals(type)) {
        PackageNode pkg = getRoot().getPackage(preDot);
        if (pkg != null) {
          c = pkg.getClass(type);
          if (c != null) {
            return c;
          }
        }
      }
    }
    // if all fails, return null => this means a class from java.lang
    // has been named or an undeclared class is being used
    return null;
  }

  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
