package jparser.nodes;

/** A class representing a field of a java class
  *
  */
public class FieldNode extends ModifierBearingNode {

  private String type;

  /**
   * Null until setInitializer is called.
   */
  private String initializer;

  /** Creates a new field
    *@param name the name of the field
    *@param type the type of the field
    */
  public FieldNode(String name, String type) {
    super(name);
    this.type = type;
  }

  /** Returns the type of this field
    *@return the type of this field
    */
  public String getType() {
    return type;
  }

  /** Returns the initializer of this field
    *@return the initializer text, or null if there is none
    */
  public String getInitializer() {
    return initializer;
  }

  /** Sets the initializer of this field
    *@param initializer the initializer text
    */
  public void setInitializer(String initializer) {
    this.initializer = initializer;
  }

  /**
   * A field may only be added to a ClassNode.
   */
  boolean isAddableTo(ChildBearingNode n) {
    return (n instanceof ClassNode);
  }

  /** Fields are equal when they have the same name, as a class
    *declares a field name only once
    *@param obj the node to compare with
    *@return true if the nodes are equal
    */
  public boolean equals(Object obj) {
    // Type and initializer are ignored, so a second field with the same name counts as equal
    // whatever its type.
    return (obj instanceof FieldNode) && ((FieldNode) obj).name.equals(name);
  }

  public int hashCode() {
    // Hashes the name only, to match equals. The name must not be null.
    return name.hashCode();
  }
}
