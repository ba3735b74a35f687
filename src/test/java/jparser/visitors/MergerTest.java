/*
 * Checks that Merger folds parsed trees into one StartNode, with a later declaration of a class
 * replacing the earlier one.
 */
package jparser.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import jparser.nodes.ClassNode;
import jparser.nodes.StartNode;
import jparser.sable.SableAdaptor;

import org.junit.Test;

public class MergerTest {

  @Test
  public void laterClassDeclarationReplacesEarlierOne() {
    // The StartNode given here is the target, reachable afterwards as merger.into.
    Merger merger = new Merger(new StartNode());
    merger.visit(SableAdaptor.compileText("package p; class A { int x; } class B {}"));
    merger.visit(SableAdaptor.compileText("package p; class A { int y; }"));
    ClassNode[] classes = merger.into.getPackage("p").getClasses();
    // Two classes, not three: A is counted once, and B from the first tree stays.
    assertEquals(2, classes.length);
    // Field y shows A now comes from the second tree.
    assertNotNull(merger.into.getPackage("p").getClass("A").getDeclaredField("y"));
  }
}
