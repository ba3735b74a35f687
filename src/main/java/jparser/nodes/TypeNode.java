/*
 * Named leaf node with no children that any parent accepts.
 */
package jparser.nodes;

public class TypeNode extends ParseNode {

  public TypeNode() {
    super();
  }

  public TypeNode(String name) {
    super(name);
  }

  boolean isAddableTo(ChildBearingNode par) {
    return true;
  }

}
