/*
 * Checks that members built by NodeFactory from a signature compare equal to the ones parsed from
 * a whole class.
 */
package jparser.nodes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NodeFactoryTest {

  @Test
  public void createdMembersEqualParsedMembersOfTheSameSignature() {
    ClassNode cls = NodeFactory.createClass("class A { int x = 1; void m(String a) {} }");
    // HashSet.contains uses hashCode and equals, so both must agree for a created member to match
    // a parsed one.
    Set fields = new HashSet(Arrays.asList(cls.getDeclaredFields()));
    Set methods = new HashSet(Arrays.asList(cls.getDeclaredMethods()));
    // The initializer "= 1" is ignored, and the name decides a match.
    assertTrue(fields.contains(NodeFactory.createField("int x")));
    assertFalse(fields.contains(NodeFactory.createField("int y")));
    // A different parameter name still matches; a different parameter type does not.
    assertTrue(methods.contains(NodeFactory.createMethod("void m(String b) {}")));
    assertFalse(methods.contains(NodeFactory.createMethod("void m(int a) {}")));
  }
}
