package jparser.visitors;

import jparser.nodes.ClassNode;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;

// Merges a parse tree to another tree, which can be empty
public class Merger extends NodeVisitor {
  public StartNode into;
  PackageNode intoPkg;

  public Merger(StartNode into) {
    this.into = into;
  }

  public void visitNode(PackageNode pkg) {
    // A new package is adopted whole. Only an existing package is walked, so its classes replace
    // same-named ones there.
    intoPkg = into.getPackage(pkg.getName());
    if (intoPkg == null) {
      into.add(pkg);
    } else {
      visitChildren(pkg);
    }
  }

  /**
   * Merge class: an earlier declaration of a class with the same name
   * is replaced by the one visited later.
   */
  public void visitNode(ClassNode cls) {
    // intoPkg is whatever package was last visited, so classes must only be reached through a
    // PackageNode.
    ClassNode intoCls = intoPkg.getClass(cls.getShortName());
    if (intoCls != null) {
      intoPkg.remove(intoCls);
    }
    intoPkg.add(cls);
  }
}
