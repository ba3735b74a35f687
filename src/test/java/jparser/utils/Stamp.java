/*
 * Test-only transform that MainTest finds through -P jparser.utils. It publishes one dependency
 * and adds a text node to the target method.
 */
package jparser.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jparser.Transform;
import jparser.nodes.MethodNode;
import jparser.nodes.TextNode;
import jparser.transformations.Dependency;

/** Transform for MainTest, found only through -P jparser.utils: stamps the method body. */
public class Stamp extends Transform {
  /**
   * One set shared by all instances, filled once by the static block.
   */
  private static Set dependencySet = new HashSet();

  static {
    dependencySet.add(new Dependency("transform", "Stamp"));
  }

  /**
   * Ignores self and always returns the same set.
   */
  public static Set getDependencySet(Class self) {
    return dependencySet;
  }

  public void transform(MethodNode target, List args) {
    // Index 0 puts the text first among the method node's children.
    target.add(0, new TextNode("// stamped\n"));
  }
}
