package jparser.nodes;

/** A class representing a block in a method body or in
  * a static initializer.
  *
  */
public class BlockNode extends CodeBearingNode implements CodeNode {

  static Class methodNodeClass;

  /** Returns the method that declares this block
    *@return the MethodNode that declares this block
    */
  public MethodNode getMethod() {
    // Finds the nearest enclosing MethodNode; the result is null when the block has no method
    // ancestor, as with a static initializer.
    return (MethodNode) getAncestor((methodNodeClass == null) ?
        (methodNodeClass = loadClass("jparser.nodes.MethodNode")):methodNodeClass);
  }

  boolean isAddableTo(ChildBearingNode n) {
    return n instanceof CodeBearingNode;
  }

  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
