/*
 * Checks that NodeVisitor.visit calls the overload for the most specific node type the visitor
 * overrides.
 */
package jparser.visitors;

import static org.junit.Assert.assertEquals;

import jparser.nodes.ClassNode;
import jparser.nodes.MethodNode;
import jparser.nodes.ParseNode;
import jparser.nodes.TextNode;
import jparser.sable.SableAdaptor;

import org.junit.Test;

public class NodeVisitorTest {

  @Test
  public void visitDispatchesToTheMostSpecificOverride() {
    final StringBuffer seen = new StringBuffer();
    NodeVisitor visitor = new NodeVisitor() {
      public void visitNode(ParseNode node) { seen.append("parse "); }
      public void visitNode(MethodNode node) { seen.append("method "); }
    };
    // The constructor comes back from getDeclaredConstructors, and the expected "method" shows it
    // is routed to the MethodNode overload.
    ClassNode cls = SableAdaptor.compileText("class A { A() {} }").getDefaultPackage().getClasses()[0];
    visitor.visit(cls.getDeclaredConstructors()[0]);
    // TextNode has no overload of its own here, so it falls back to the ParseNode one.
    visitor.visit(new TextNode(""));
    assertEquals("method parse ", seen.toString());
  }
}
