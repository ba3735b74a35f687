/*
 * Tests jparser.utils.Main: usage output in-process, then full runs in a child JVM whose working
 * folder is a temporary directory. The runs cover weaving the Greeter example and compiling and
 * calling the result, finding a transform through -P, and the exit code and message for a syntax
 * error. The last test checks InternalUtils.quote directly. run stores each child's exit code in
 * exit, which tests read right after the call.
 */
package jparser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Exit code of the most recent child process started by run.
   */
  private int exit;

  /** Runs Main in its own JVM inside the temporary folder, where it keeps parses/. */
  private String run(String... args) throws Exception {
    // The child uses the same Java binary and classpath as the test JVM, so it sees Main and the
    // test's Stamp class.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "jparser.utils.Main"));
    cmd.addAll(Arrays.asList(args));
    // The temporary folder is the working directory, so relative outputs such as "out" and the
    // parses/ cache land there. Merging stderr into the output lets tests see error text.
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
    // Output is read to its end before waitFor, so the child cannot block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    exit = p.waitFor();
    return out;
  }

  private String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()));
  }

  /**
   * Writes a source file into the temporary folder and returns its path for the command line.
   */
  private String source(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes());
    return f.getPath();
  }

  @Test
  public void printsUsageWithoutArguments() {
    // With no arguments Main only prints usage, so it runs in-process with System.out captured and
    // restored in finally.
    PrintStream saved = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out));
    try {
      Main.main(new String[0]);
    } finally {
      System.setOut(saved);
    }
    assertTrue(out.toString().startsWith("usage: java jparser.utils.Main"));
  }

  @Test
  public void weavesAspectIntoSourceAndCachesParses() throws Exception {
    // Absolute, because the child runs in the temporary folder.
    String java = new File("examples/Greeter.java").getAbsolutePath();
    String aspect = new File("examples/Greeter.aspect").getAbsolutePath();
    run("-d", "out", java, aspect);
    assertEquals(0, exit);
    // Exactly one file is written under out/demo.
    assertEquals(1, new File(tmp.getRoot(), "out/demo").list().length);
    String greeter = read("out/demo/Greeter.java");
    assertTrue(greeter.contains("jparser.transforms.Once.onceList.contains("));
    assertTrue(greeter.contains("\"Hello \"+who+\", from \"+name+\"!\""));

    // the woven class compiles and runs: the lambda block became a jparser.Lambda
    File classes = tmp.newFolder("classes");
    // Compiles the woven source with the test classpath so the jparser classes it now refers to
    // resolve.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn",
        "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(),
        new File(tmp.getRoot(), "out/demo/Greeter.java").getPath()));
    Class<?> cls = new URLClassLoader(new URL[] { classes.toURI().toURL() }).loadClass("demo.Greeter");
    Object greeterObj = cls.getConstructor().newInstance();
    // Calling greet("bob") on a fresh instance shows the woven code runs and upper-cases the
    // message.
    assertEquals("HELLO BOB, FROM WORLD!", cls.getMethod("greet", String.class).invoke(greeterObj, "bob"));

    // A second run on the same inputs reports "Loading parses", read from the parses/ cache the
    // first run left.
    assertTrue(run("-d", "out", java, aspect).contains("Loading parses"));
  }

  @Test
  public void transformPackageOptionFindsTransforms() throws Exception {
    // stamp<> names the Stamp transform, which -P jparser.utils lets Main find.
    String hello = source("Hello.java", "class Hello { stamp<> void run() { run(); } }");
    run("-d", "out", "-P", "jparser.utils", hello);
    assertEquals(0, exit);
    assertTrue(read("out/Hello.java").contains("// stamped"));
  }

  @Test
  public void syntaxErrorPrintsErrorParsingWithToken() throws Exception {
    // The missing expression before ';' must give exit code 1 and name that token.
    String out = run(source("Bad.java", "class Bad { int x = ; }"));
    assertEquals(1, exit);
    assertTrue(out, out.contains("Error parsing") && out.contains("at token ;"));
  }

  /** A text literal nested in spliced code is quoted, and a closing brace at the end stays alone. */
  @Test
  public void quotesNestedTextLiterals() {
    // Inside %{...}%, #{...}# splices code. Text parts are quoted and joined with +, so the nested
    // %{b}% becomes "b".
    assertEquals("\"a\"+f(\"b\")+\"c\"", InternalUtils.quote("%{a#{f(%{b}%)}#c}%"));
    // A '}' just before the closing }% stays in the literal.
    assertEquals("\"a}\"", InternalUtils.quote("%{a}}%"));
  }
}
