/*
 * Base of every tree node: each keeps a name, a comment, a parent link, a type map and a property
 * map. Type lookups and ancestor searches climb the parent chain, so a child sees types registered
 * on any enclosing node.
 */
package jparser.nodes;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import jparser.utils.InternalUtils;
import jparser.visitors.Printer;

/**
 * ParseNodes form the abstract syntax tree for type declarations. Each node has
 * an optional parent. The root node is a StartNode. Nodes under program change
 * may represent the type information they encapsulate, thus <code>clone()</code>
 * should always be a deep clone.
 **/
public abstract class ParseNode implements Cloneable, Serializable {

  protected String name = "";
  protected ChildBearingNode parent;
  protected String comment = "";
  private Map typeMap = new HashMap();
  private Map propertyMap = new HashMap();

  public ParseNode() { };

  public ParseNode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Renaming re-indexes the node in its parent, so name-based child lookups find it under the new
   * name.
   */
  public void setName(String name) {
    this.name = name;
    if (parent != null) {
      parent.indexChild(this);
    }
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  boolean isAddableTo(ChildBearingNode par) {
    return false;
  }

  /**
   * Each subclass chooses its accepted parents through isAddableTo, and the base default rejects
   * every parent; a rejected attachment prints a message and ends the process with status 1.
   */
  void setParent(ChildBearingNode parent) {
    if (isAddableTo(parent)) {
      this.parent = parent;
    } else {
      System.out.println("Cannot add " + getClass() + " to " + parent.getClass());
      System.exit(1);
    }
  }

  public ChildBearingNode getParent() {
    return parent;
  }

  public void registerType(String varName, String type) {
    typeMap.put(varName, type);
  }

  /**
   * Checks this node first and then asks the parent, so inner registrations shadow outer ones; the
   * result is null when no node up to the root has the name.
   */
  public String findType(String varName) {
    String type = (String) typeMap.get(varName);
    if (type == null && parent != null) {
      type = parent.findType(varName);
    }
    return type;
  }

  /**
   * Returns the nearest proper ancestor that is an instance of the class, or null once the root is
   * passed; the node itself is never tested.
   */
  protected ParseNode getAncestor(Class ancestorClass) {
    if (!ancestorClass.isInstance(parent) && parent != null) {
      return parent.getAncestor(ancestorClass);
    }
    return parent;
  }

  public StartNode getRoot() {
    return (StartNode)getAncestor(StartNode.class);
  }

  public ClassNode getDeclaringClass() {
    return (ClassNode)getAncestor(ClassNode.class);
  }

  public PackageNode getPackage() {
    return (PackageNode)getAncestor(PackageNode.class);
  }

  public Object get(Object key) {
    return propertyMap.get(key);
  }

  public void put(Object key, Object prop) {
    propertyMap.put(key, prop);
  }

  public String toString() {
    StringWriter sw = new StringWriter();
    new Printer(sw).visit(this);
    return sw.toString();
  }

  public Object clone() {
    return InternalUtils.cloneObject(this);
  }
}
