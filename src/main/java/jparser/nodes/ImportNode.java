package jparser.nodes;

/** Node that represents a java import statement
  *
  */
public class ImportNode extends ParseNode {

  /** Creates a new importnode
    */
  public ImportNode() {}

  /** Creates a new node
    *@param name the name of the import
    */
  public ImportNode(String name) {
    super(name);
  }

  /**
   * Imports may be added only directly to a class.
   */
  boolean isAddableTo(ChildBearingNode n) {
    return n instanceof ClassNode;
  }
}
