/*
 * Gathers, in visit order, each node for which the condition returns Boolean.TRUE, testing a
 * child-bearing node itself before its children.
 */
package jparser.visitors;

import java.util.ArrayList;
import java.util.Collection;

import jparser.Lambda;
import jparser.nodes.ChildBearingNode;
import jparser.nodes.ParseNode;

/**
 * Collects all nodes satisfying a condition
 */
public class Collector extends NodeVisitor {
  private Collection collection = new ArrayList();
  private Lambda condition;

  public void visitNode(ChildBearingNode node) {
    // Check the node itself, then its children
    visitNode((ParseNode)node);
      visitChildren(node);
  }

  public void visitNode(ParseNode node) {
    // The condition must return a Boolean, or this cast fails.
    if (((Boolean)condition.apply(node)).booleanValue())
      collection.add(node);
  }

  public Collector(Lambda condition) {
    this.condition = condition;
  }

  public Collection getCollection() {
    return collection;
  }
}
