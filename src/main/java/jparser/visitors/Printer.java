/*
 * Renders a parse tree as Java source into a Writer. Each visitNode overload prints one kind of
 * node and calls append on its parts; append recurses through visit for nodes and writes any other
 * value as text. Indentation is the tablevel counter, raised by startBlock and lowered by
 * endBlock, and append inserts that many tabs after every newline it writes, so block nesting
 * drives the layout. I/O errors are printed and output continues.
 */
package jparser.visitors;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

import jparser.nodes.BlockNode;
import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.ImportNode;
import jparser.nodes.InstanceBlockNode;
import jparser.nodes.MethodNode;
import jparser.nodes.ModifierBearingNode;
import jparser.nodes.PackageNode;
import jparser.nodes.ParameterNode;
import jparser.nodes.ParseNode;
import jparser.nodes.StaticBlockNode;
import jparser.nodes.TextNode;
import jparser.nodes.TransformNode;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Prints source to a writer during visitor.
 *
 */
public class Printer extends NodeVisitor {
  /**
   * Protected so subclasses can change the target; FilePrinter assigns a new FileWriter for each
   * class.
   */
  protected Writer writer;
  /**
   * Current indentation depth, meaning the number of tabs placed after each newline; only
   * startBlock and endBlock change it.
   */
  private int tablevel = 0;

  public Printer(Writer writer) {
    this.writer = writer;
  }

  public void visitNode(BlockNode node) {
    // Block contents are wrapped in marker comments instead of braces.
    append("/*start block*/");
    append(node.getCodeElements());
    append("/*end block*/");
  }

  public void visitNode(ClassNode node) {
    // Print imports
    if (node.getParent() instanceof PackageNode) {
      // The package is printed in FilePrinter
      append(node.getImports());
      appendln();
      appendln();
    }

    // Print class signature
    appendModifiers(node);
    
    // interface/class keyword
    if (node.isInterface())
      append(" interface ");
    else
      append(" class ");
    append(node.getShortName());
    
    // Append extends or implements
    if (!node.isInterface())
      append(" extends "+node.getSuperclass());

    // The interface list starts on its own tab-indented line, introduced by `extends` for an
    // interface and `implements` for a class, with items joined by `, `.
    if (node.getInterfaces().length > 0) {
      appendln(); 
      if (node.isInterface())
        append("\textends ");
      else
        append("\timplements ");
      append(node.getInterfaces(), ", ");
    }

    // Open class block
    startBlock();

    // Members print in a fixed order: fields, static blocks, blocks, methods, then nested classes.
    append(node.getDeclaredFields());
    append(node.getStaticBlocks());
    append(node.getBlocks());
    append(node.getDeclaredMethods());
    append(node.getDeclaredClasses());

    // Close class block
    endBlock();
  }

  public void visitNode(FieldNode node) {
    appendModifiers(node);
    append(" "+node.getType()+" "+node.getName());
    // The initializer is optional; without one only the modifiers, type and name are printed.
    if (node.getInitializer() != null) {
      append(" = ");
      append(node.getInitializer());
    }
    append(";");
  }

  public void visitNode(ImportNode node) {
    append("import "+node.getName()+";");
  }

  public void visitNode(InstanceBlockNode node) {
    startBlock();
    append(node.getCodeElements());
    endBlock();
  }

  public void visitNode(MethodNode node) {
    appendModifiers(node);
    append(node.getReturnType()+" "+node.getName());
    append("(");
    append(node.getParameters(), ", ");
    append(")");
    if (node.getExceptionTypes().length > 0) {
      appendln();
      append("\tthrows ");
      append(node.getExceptionTypes(), ", ");
    }
    // A bodyless method ends with ';' instead of a block.
    if (!node.isBodyless()) {
      startBlock();
      append(node.getCodeElements());
      endBlock();
    } else {
      append(";");
    }
  }

  public void visitNode(ParameterNode node) {
    appendModifiers(node);
    append(node.getType());
    append(" ");
    append(node.getName());
  }

  /**
   * Fallback for any other node: prints its name.
   */
  public void visitNode(ParseNode node) {
    append(node.getName());
  }

  public void visitNode(PackageNode node) {
    // Unlike the top-level class path, which leaves the package line to FilePrinter, this writes
    // the package statement itself and then the classes.
    append("package "+node.getName()+";\n");
    append(node.getClasses());
  }

  public void visitNode(StaticBlockNode node) {
    append("static");
    startBlock();
    append(node.getCodeElements());
    endBlock();
  }

  public void visitNode(TextNode node) {
    append(node.getText());
  }

  public void visitNode(TransformNode node) {
    // Transform nodes are emitted inside a comment holding their toString text, so they add no
    // code to the output.
    append("/**"+node.toString()+"**/ ");
  }

  /**
   * Splits on newlines, trims each line and puts one space before every line after the first; 'a\n
   * b' gives 'a\n b\n'. Blank lines disappear because StringTokenizer skips empty tokens.
   */
  private String processComment(String comment) {
    StringBuffer buf = new StringBuffer();
    StringTokenizer st = new StringTokenizer(comment, "\n");
    boolean first = true;

    while (st.hasMoreTokens()) {
      if (!first) buf.append(" ");
      buf.append(st.nextToken().trim()).append("\n");
      first = false;
    }

    return buf.toString();
  }

  /**
   * Append modifiers on top of declaration
   */
  protected void appendModifiers(ModifierBearingNode node) {
    String comment = node.getComment();

    // getComment must not return null; an empty comment prints nothing.
    if (!comment.equals("")) {
      comment = processComment(comment);
      append(comment);
    } 

    // Modifier.toString gives an empty string for 0, so the space is added only when some modifier
    // was printed.
    append(Modifier.toString(node.getModifiers()));
    if (node.getModifiers() != 0)
      append(" ");
  }

  /**
   * Start a code block by appending `{'
   */
  protected void startBlock() {
    // The brace goes on its own line, and tablevel is raised before the next newline, so that
    // newline already carries the deeper indent.
    appendln();
    append("{");
    tablevel++;
    appendln();
  }

  /**
   * Close a code block by appending `}'
   */
  protected void endBlock() {
    // Lowering tablevel first gives the closing brace line the outer indent.
    tablevel--;
    appendln();
    append("}");
    appendln();
  }

  /**
   * Append a new line separator
   */
  protected void appendln() {
    append("\n");
  }

  protected void append(Object obj) {
    // ParseNodes are visited and so printed by their own overload; anything else is written
    // through toString.
    if (obj instanceof ParseNode)
      visit((ParseNode)obj);
    else {
      // Always indent the generated code
      String text = obj.toString();
      // Replace the newlines by tablevel number of \t chars
      Perl5Util perl = new Perl5Util();

      StringBuffer tabs = new StringBuffer();
      for (int i=0; i<tablevel; i++) {
        tabs.append("\t");
      }
      // Every newline in the text is followed by tablevel tabs; at tablevel 2, 'a\nb' becomes
      // 'a\n\t\tb'. Text without newlines is written unchanged.
      write(perl.substitute("s/\\n/\n"+tabs+"/g", text));
    }
  }

  /**
   * Append list of nodes to file, with each parse node string
   * separated with a newline character.
   */
  protected void append(Object[] list) {
    // Elements are separated by newlines and one more newline follows the list; an empty list
    // prints only that newline.
    append(list, "\n");
    appendln();
  }

  /**
   * Append list of nodes to file, with each parse node string
   * separated by the specified separator.
   */
  protected void append(Object[] list, String separator) {
    // The separator goes only between elements, never after the last one, so three parameters give
    // 'a, b, c'.
    int i;
    for (i = 0 ;i < list.length; i++) {
      append(list[i]);
      if (i+1 < list.length)
        append(separator);
    }
  }

  /**
   * FilePrinter calls this after each class so the file's content reaches its writer's target.
   */
  public void flush() {
    try {
      writer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * All text output passes through here; an IOException is printed, and the rest of the output is
   * still attempted.
   */
  private void write(String str) {
    try {
      writer.write(str);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
