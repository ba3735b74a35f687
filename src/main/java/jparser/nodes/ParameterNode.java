package jparser.nodes;

/** A class representing a parameter of a java method
  *
  */
public class ParameterNode extends ModifierBearingNode {

  private String type;

  /** Creates a new parameter
    *@param name the name of the parameter
    *@param type the type of the parameter
    */
  public ParameterNode(String name, String type) {
    super(name);
    this.type = type;
  }

  /** Returns the type of this parameter
    *@return the type of this parameter
    */
  public String getType() {
    return type;
  }

  boolean isAddableTo(ChildBearingNode n) {
    // Only a MethodNode takes parameters.
    return (n instanceof MethodNode);
  }

  /** Parameters are equal when they have the same type, so that
    *methods compare by signature whatever their parameter names
    *@param obj the node to compare with
    *@return true if the nodes are equal
    */
  public boolean equals(Object obj) {
    // Names are ignored, so the parameters of m(int a) and m(int b) are equal. Types compare as
    // text, so "String" and "java.lang.String" differ.
    return (obj instanceof ParameterNode) && ((ParameterNode) obj).type.equals(type);
  }

  public int hashCode() {
    // Hashes the type only, to match equals.
    return type.hashCode();
  }
}
