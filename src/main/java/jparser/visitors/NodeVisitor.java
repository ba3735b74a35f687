/*
 * Base visitor that picks a visitNode, in or out overload through multimethods, according to the
 * node's runtime type. visitChildren brackets a node's children between the in and out hooks.
 */
package jparser.visitors;

import java.util.Iterator;

import jparser.nodes.ChildBearingNode;
import jparser.nodes.ParseNode;
import jparser.utils.Multimethod;

public abstract class NodeVisitor {
    /**
     * Each visitor instance builds its own multimethods; the ternary loads NodeVisitor's Class
     * once and caches it in the static nodeVisitorClass.
     */
    Multimethod visitNode = new Multimethod(NodeVisitor.nodeVisitorClass != null ? nodeVisitorClass : (NodeVisitor.nodeVisitorClass = loadClass("jparser.visitors.NodeVisitor")), "visitNode", 1);
    Multimethod in = new Multimethod(NodeVisitor.nodeVisitorClass != null ? nodeVisitorClass : (NodeVisitor.nodeVisitorClass = loadClass("jparser.visitors.NodeVisitor")), "in", 1);
    Multimethod out = new Multimethod(NodeVisitor.nodeVisitorClass != null ? nodeVisitorClass : (NodeVisitor.nodeVisitorClass = loadClass("jparser.visitors.NodeVisitor")), "out", 1);
    static Class nodeVisitorClass;
  // Generic method we call on AST to start visiting them
  public void visit(Object node) {
    visitNode.invoke(this, new Object[] { node });
  }

  // These two are what visitors override
  public void visitNode(ParseNode node) {}
  /**
   * Default for container nodes: recurse into the children without doing anything for the node
   * itself.
   */
  public void visitNode(ChildBearingNode node) {
    visitChildren(node);
  }

  // Visit child nodes
  protected void visitChildren(ChildBearingNode node) {
    // in runs before the children and out after them, each resolved by the multimethod, so
    // subclasses can track nesting around every child-bearing node.
    in.invoke(this, new Object[] { node });
    Iterator i = node.getChildren().iterator();
    while (i.hasNext()) {
      visitNode.invoke(this, new Object[] { i.next() });
    }
    out.invoke(this, new Object[] { node });
  }
  public void in(ChildBearingNode node) {}
  public void out(ChildBearingNode node) {}

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Rethrow as NoClassDefFoundError
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
