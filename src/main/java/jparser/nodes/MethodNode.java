package jparser.nodes;

import java.lang.reflect.Modifier;

/** A class representing a java method
  *
  *
  */
public class MethodNode extends CodeBearingNode {

  private String returnType = "";

  static Class parameterNodeClass;

  static Class typeNodeClass;

  /** Creates a new methodnode
    */
  public MethodNode() {}

  /** Creates a new methodnode representing the
    *given method
    *@param name the name of the method
    */
  public MethodNode(String name) {
    super(name);
  }


  /** Returns the returntype of this method
    *@return the return type of this method
    */
  public String getReturnType() {
    return returnType;
  }

  /** Sets this method's returntype
    *@param returnType the return type of the method
    */
  public void setReturnType(String returnType) {
    this.returnType = returnType;
  }

  /** Returns this method's parameters
    *@return an array of the method's parameters
    */
  public ParameterNode[] getParameters() {
    return (ParameterNode[]) getChildren((parameterNodeClass == null) ?
        (parameterNodeClass = loadClass("jparser.nodes.ParameterNode")) :
        parameterNodeClass);
  }

  /** Returns the exception types this method throws
    *@return an array of this method's thrown exceptions
    */
  public TypeNode[] getExceptionTypes() {
    return (TypeNode[]) getChildren((typeNodeClass == null) ?
          (typeNodeClass = loadClass("jparser.nodes.TypeNode")) :
            typeNodeClass);
  }

  /** Returns the requested parameter node
    *@param name the name of the parameter node to return
    *@return the requested parameter node
    */
  public ParameterNode getParameter(String name) {
    return (ParameterNode) getChild((parameterNodeClass == null) ?
          (parameterNodeClass = loadClass("jparser.nodes.ParameterNode")) :
            parameterNodeClass, name);
  }

  /** Checks if a method is bodyless (no curlies => no code in method)
    *@return true if the method is bodyless
    */
  public boolean isBodyless() {
    // An interface declaring class makes every method bodyless; getDeclaringClass must not be null
    // here.
    return (Modifier.isAbstract(this.getModifiers()) ||
        Modifier.isNative(this.getModifiers()) ||
        this.getDeclaringClass().isInterface());
  }

  boolean isAddableTo(ChildBearingNode n) {
    return (n instanceof ClassNode);
  }

  /** Compares this node with another node to check for equality
    *@param obj the node to compare with
    *@return true if the nodes are equal
    */
  public boolean equals(Object obj) {
    // Equality depends on the name and the ordered parameter list; return type and modifiers are
    // ignored.
    if (obj == this) { return true; }
    if (obj == null ||
        (!(obj instanceof MethodNode))) { return false; }
    MethodNode n = (MethodNode) obj;
    if (!n.name.equals(this.name)) {
      return false;
    }
    ParameterNode[] params1 = this.getParameters();
    ParameterNode[] params2 = n.getParameters();
    if (params2.length != params1.length) {
      return false;
    } else {
      for (int i = 0; i < params1.length; i++) {
        if (!params1[i].equals(params2[i])) {
          return false;
        }
      }
    }
    return true;
  }

  /** Returns the hashCode of this node
    *@return this node's hashcode
    */
  public int hashCode() {
    // Sums the parameter hashes, which is order-independent, so it stays consistent with equals
    // whenever ParameterNode equals and hashCode agree.
    int code = name.hashCode();
    ParameterNode[] ps = getParameters();
    for (int i = 0; i < ps.length; i++) {
      code += ps[i].hashCode();
    }
    return code;
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
