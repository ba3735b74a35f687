/*
 * Decides whether a pattern node from an aspect tree matches a node of a base tree. matches first
 * demands that both nodes have the same runtime class, then calls through a Multimethod built over
 * this class's methods named match taking two arguments. Each type-specific match checks its own
 * fields and widens to broader overloads: enclosing class (and for blocks, enclosing method)
 * recursively, then modifiers, then the name, always with the first argument as the pattern.
 */
package jparser.crosscutting;

import jparser.nodes.BlockNode;
import jparser.nodes.ChildBearingNode;
import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.MethodNode;
import jparser.nodes.ModifierBearingNode;
import jparser.nodes.PackageNode;
import jparser.nodes.ParseNode;
import jparser.utils.InternalUtils;
import jparser.utils.Multimethod;

class PatternMatcher {

  static Class patternMatcherClass;

  /**
   * patternMatcherClass is still null when this initializer runs, so the conditional loads the
   * class here.
   */
  static Multimethod match = new Multimethod(
      (patternMatcherClass == null) ?
        (patternMatcherClass =
        loadClass("jparser.crosscutting.PatternMatcher")) : patternMatcherClass,
      "match", 2);

  /** Checks if two nodes match
    *@param a the first node
    *@param b the second node
    *@return true if the two nodes match
    */
  public static boolean matches(ChildBearingNode a, ParseNode b) {
    // Because of this check, a MethodNode pattern never matches a ConstructorNode, even though
    // ConstructorNode extends MethodNode.
    if (!a.getClass().equals(b.getClass())) {
      return false;
    }
    return ((Boolean) match.invoke(null, new Object[] { a, b})).booleanValue();
  }

  /** Checks if the two classes match
    *@param a the first class
    *@param b the second class
    *@return true if the two classes match
    */
  public static boolean match(ClassNode a, ClassNode b) {
    // match superclass
    String superPattern = null;
    // A pattern class left with the default superclass "Object" is compared using "@" as its
    // superclass pattern; any other name is the pattern itself.
    if (a.getSuperclass().equals("Object")) {
      superPattern = "@";
    } else {
      superPattern = a.getSuperclass();
    }
    return matchClassAncestor(a, b) &&
        match(a.getPackage(), b.getPackage()) &&
        match((ModifierBearingNode) a, (ModifierBearingNode) b) &&
        InternalUtils.matchString(superPattern, b.getSuperclass());
  }

  public static boolean match(MethodNode a, MethodNode b) {
    // match methods
    return matchClassAncestor(a, b) &&
        match((ModifierBearingNode) a, (ModifierBearingNode ) b) &&
        InternalUtils.matchString(a.getReturnType(), b.getReturnType());
  }

  public static boolean match(FieldNode a, FieldNode b) {
    // match fields
    return matchClassAncestor(a, b) &&
        match((ModifierBearingNode) a, (ModifierBearingNode ) b) &&
        InternalUtils.matchString(a.getType(), b.getType());
  }

  public static boolean match(BlockNode a, BlockNode b) {
    // match blocks
    return matchClassAncestor(a, b) &&
        matchMethodAncestor(a, b) &&
        match((ModifierBearingNode) a, (ModifierBearingNode ) b);
  }

  public static boolean match(PackageNode a, PackageNode b) {
    return match((ParseNode) a, (ParseNode) b);
  }

  public static boolean match(ModifierBearingNode a, ModifierBearingNode b) {
    // Every modifier bit of the pattern must be set in b; extra bits in b are allowed. Example:
    // pattern public (1) against public static (9) gives 9&1=1, a match; the reverse gives 1&9=1,
    // not 9, so no match.
    return match((ParseNode) a, (ParseNode) b) &&
        ((a.getModifiers() & b.getModifiers()) == a.getModifiers());
  }

  public static boolean match(ParseNode a, ParseNode b) {
    // match name
    return InternalUtils.matchString(a.getName(), b.getName());
  }

  /**
   * Two top-level nodes match here; if only one has a declaring class they fail; otherwise the
   * declaring classes are matched recursively.
   */
  private static boolean matchClassAncestor(ChildBearingNode a, ChildBearingNode b) {
    return ((a.getDeclaringClass() == null) &&
        (b.getDeclaringClass() == null)) ||
        (((a.getDeclaringClass() != null) &&
        (b.getDeclaringClass() != null)) &&
        match(a.getDeclaringClass(), b.getDeclaringClass()));
  }

  private static boolean matchMethodAncestor(BlockNode a, BlockNode b) {
    return ((a.getMethod() == null) &&
        (b.getMethod() == null)) ||
        (((a.getMethod() != null) &&
        (b.getMethod() != null)) &&
        match(a.getMethod(), b.getMethod()));
  }

  /**
   * A ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need no
   * checked-exception handling.
   */
  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
