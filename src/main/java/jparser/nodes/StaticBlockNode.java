/*
 * Code block node that may be attached only under a ClassNode.
 */
package jparser.nodes;

public class StaticBlockNode extends CodeBearingNode {

  boolean isAddableTo(ChildBearingNode par) {
    return (par instanceof ClassNode);
  }

}
