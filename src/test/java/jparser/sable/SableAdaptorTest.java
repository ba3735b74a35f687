package jparser.sable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import jparser.nodes.MethodNode;
import jparser.nodes.StartNode;
import jparser.nodes.TransformNode;
import jparser.visitors.FilePrinter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SableAdaptorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void transformSourceGetsDependencyCodeThatCompiles() throws Exception {
    SableAdaptor adaptor = new SableAdaptor();
    adaptor.compile("src/test/resources/jparser/sable/Traced.ddsl");
    StartNode tree = adaptor.getRoot().transform();
    new FilePrinter(tmp.getRoot().getPath()).visit(tree);
    File traced = new File(tmp.getRoot(), "mytransforms/Traced.java");
    String text = new String(Files.readAllBytes(traced.toPath()));
    assertTrue(text.contains("transformDependency.addSatisfies(\"tracing\")"));
    assertTrue(text.contains("transformDependency.addRequires(\"primitive\")"));
    assertTrue(text.contains("Transform.registerTransform(\"once\")"));
    assertTrue(text.contains("public void addSubclassTargets(ClassNode target, List args)"));
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn",
        "-cp", System.getProperty("java.class.path"), "-d", tmp.newFolder("classes").getPath(),
        traced.getPath()));
  }

  @Test
  public void methodKeepsItsSignatureWhateverItsBodyDeclares() {
    StartNode root = SableAdaptor.compileText("class A { void m(String a) { final int x = 1;"
        + " once<x> int y = 2; Object f = #lambda(String s) { return s; }; } }");
    MethodNode m = root.getDefaultPackage().getClasses()[0].getDeclaredMethods()[0];
    assertEquals(0, m.getModifiers());
    assertEquals(1, m.getParameters().length);
    for (Object child : m.getChildren()) {
      assertTrue(!(child instanceof TransformNode));
    }
  }

  @Test
  public void bracketsAfterTheParametersAddToTheReturnType() {
    StartNode root = SableAdaptor.compileText("class P { public int[] pick(int i)[] { return null; } }");
    assertEquals("int[][]", root.getDefaultPackage().getClasses()[0].getDeclaredMethods()[0].getReturnType());
  }

  @Test
  public void unicodeEscapesAreReadAsTheirCharacters() {
    StartNode root = SableAdaptor.compileText("class U { char c = \\u0027x\\u0027; }");
    assertEquals("'x'", root.getDefaultPackage().getClasses()[0].getDeclaredField("c").getInitializer());
  }

  @Test(expected = IOException.class)
  public void erroneousUnicodeEscapeFailsTheParse() throws Exception {
    File bad = tmp.newFile("V.java");
    Files.write(bad.toPath(), "class V { char c = '\\uZZ'; }".getBytes());
    new SableAdaptor().compile(bad.getPath());
  }
}
