/*
 * Package level of the tree, whose ClassNode children are found by type and name; a package
 * attaches only under the root StartNode.
 */
package jparser.nodes;

public class PackageNode extends ChildBearingNode {

  public PackageNode() {
    super();
  }

  public PackageNode(String name) {
    super(name);
  }

  public ClassNode[] getClasses() {
    return (ClassNode[]) getChildren(ClassNode.class);
  }

  public ClassNode getClass(String name) {
    return (ClassNode) getChild(ClassNode.class, name);
  }

  public ClassNode getDeclaringClass() {
    throw new RuntimeException("Tried to get declaring class of package");
  }

  public PackageNode getPackage() {
    return this;
  }

  boolean isAddableTo(ChildBearingNode par) {
    return (par instanceof StartNode);
  }

}
