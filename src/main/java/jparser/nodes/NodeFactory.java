/*
 * Builds single nodes from source fragments: each fragment is wrapped in larger source text,
 * compiled, and the first resulting node is taken out.
 */
package jparser.nodes;

import jparser.sable.SableAdaptor;

public class NodeFactory {

  public static ClassNode createClass(String text) {
    StartNode root = SableAdaptor.compileText(text);
    return root.getDefaultPackage().getClasses()[0];
  }

  public static FieldNode createField(String text) {
    // The fragment is passed without its closing semicolon, because one is appended here.
    ClassNode cls = createClass("class extension { " + text + ";}");
    return cls.getDeclaredFields()[0];
  }

  public static MethodNode createMethod(String text) {
    ClassNode cls = createClass("class extension { " + text + "}");
    return cls.getDeclaredMethods()[0];
  }

  public static TextNode createText(String text) {
    MethodNode meth = createMethod("extension() {"+text+"}");
    return (TextNode) meth.getCodeElements()[0];
  }

}
