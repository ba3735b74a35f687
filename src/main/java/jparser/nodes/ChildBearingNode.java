package jparser.nodes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jparser.utils.InternalUtils;
import jparser.visitors.TransformCollector;

/** A node that can contain other nodes
  *
  */
public abstract class ChildBearingNode extends ParseNode {

  /**
   * Maps each child's concrete class to a name-to-child map; getChild looks up by exact class, so
   * subclasses are not found under a parent type.
   */
  private Map indexMap = new HashMap();

  private List children = new ArrayList();

  /** Creates a new childbearingnode
    */
  public ChildBearingNode() {}

  /** Creates a new childbearingnode with the given name
    *@param name the name of the new childbearingnode
    */
  public ChildBearingNode(String name) {
    super(name);
  }

  /** Adds a new node to this node
    * and indexes it
    *@param node the node to add
    */
  public void add(ParseNode node) {
    add(children.size(), node);
  }

  /** Adds a new node to this node
    * at the given index
    * and indexes it
    *@param index the index at which to add
    * the new node
    *@param node the node to add
    */
  public void add(int index, ParseNode node) {
    // Sets the parent before indexing; a second child of the same class and name replaces the
    // first in the index but stays in the list.
    node.setParent(this);
    children.add(index, node);
    indexChild(node);
  }

  /** Adds a new transform node to this childbearingnode
    * and to the transform collection
    *@param node the node to add
    */
  public void addTransform(TransformNode node) {
    add(node);
    // Expects the root to own a transformCollector, so the node must already sit inside a rooted
    // tree.
    TransformCollector collector = getRoot().transformCollector;
    collector.addTransform(node);
  }

  /** Removes a child node from this node
    *@param node the node to remove
    */
  public void remove(ParseNode node) {
    // Removes the child from the list and from the name index, and clears its parent link.
    if (children.contains(node)) {
      children.remove(node);
      Map index = (Map) indexMap.get(node.getClass());
      if (index != null && index.get(node.name) == node) {
        index.remove(node.name);
      }
      node.parent = null;
    }
  }

  /** Indexes the child node
    *@param child the node to index
    */
  protected void indexChild(ParseNode child) {
    Map index = (Map) indexMap.get(child.getClass());
    if (index == null) {
      index = new HashMap();
      indexMap.put(child.getClass(), index);
    }
    index.put(child.name, child);
  }

  /** Returns a list of all the children of this node
    *@return the list of all children of this node
    */
  public List getChildren() {
    // Returns the live list, so callers that change it bypass parent setting and indexing.
    return children;
  }

  /** searches this node for a
    *child of the given type with a given name.
    *@param type a class that all children must derive from
    *@param name the name of the child to look for
    *@return the requested child
    */
  protected ParseNode getChild(Class type, String name) {
    Map index = (Map) indexMap.get(type);
    if (index != null) {
      return (ParseNode) index.get(name);
    }
    return null;
  }

  /** Returns a child of this node
    *or of a child of this node (recursive search)
    *@param type a class that all children must derive from
    *@param name the name of the child to look for
    *@return the requested child
    */
  protected ParseNode findChild(Class type, String name) {
    // Checks this node's own index first, then searches depth-first in child order and returns the
    // first hit.
    ParseNode result = getChild(type, name);
    if (result != null) {
      return result;
    }
    Iterator i = getChildren().iterator();
    while (i.hasNext()) {
      ParseNode node = (ParseNode) i.next();
      if (node instanceof ChildBearingNode) {
        result = ((ChildBearingNode) node).findChild(type, name);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /** Returns an array of all the children
    *of a client-specified type
    *@param type the type of children to return
    *@return an array of the requested nodes
    */
  protected Object[] getChildren(Class type) {
    Iterator i = children.iterator();
    List result = new ArrayList();
    while (i.hasNext()) {
      Object child = i.next();
      if (type.isInstance(child)) {
        result.add(child);
      }
    }
    // build an empty array of the requested type so that
    // the returned array has that component type
    Object[] sample = null;
    try {
      // If the type cannot be used as an array component, sample stays null and toArray falls back
      // to a plain Object array.
      sample = (Object[]) Array.newInstance(type, 0);
    } catch (Exception e) {}
    return result.toArray(sample);
  }

  /** Clones this ChildBearingNode
    */
  public Object clone() {
    return InternalUtils.cloneObject(this);
  }
}
