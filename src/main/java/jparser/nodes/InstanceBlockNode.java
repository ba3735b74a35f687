package jparser.nodes;

/** Node that represents an instance block
  *
  */
public class InstanceBlockNode extends CodeBearingNode {

  /**
   * Instance blocks may be added only directly to a class.
   */
  boolean isAddableTo(ChildBearingNode n) {
    return n instanceof ClassNode;
  }
}
