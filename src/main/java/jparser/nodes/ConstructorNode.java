package jparser.nodes;

/**
  * A node representing a Java constructor
  */
public class ConstructorNode extends MethodNode {

  /** Returns the short name of this constructor
    */
  public String getName() {
    // The name always comes from the declaring class, which must not be null; this overrides the
    // stored name.
    return getDeclaringClass().getShortName();
  }

}
