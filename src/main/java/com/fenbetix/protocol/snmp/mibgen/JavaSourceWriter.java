/*
 * Builds a Java source file line by line in an indented buffer, then either writes that buffer to
 * a file or, in merge mode, adds only new members to an existing parsed class. Merge mode starts
 * only when startClass finds an existing file holding a class of the given name and the shared
 * merge switch is on. In merge mode, text printed between openMethod and closeMethod is captured
 * so it can become a method node. Fields are recorded the same way, and close adds the new nodes
 * to the parsed tree and prints it through FilePrinter. Registered listeners are shared by all
 * writers and told each file name as a writer is built.
 */
package com.fenbetix.protocol.snmp.mibgen;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.LineBuffer;
import com.fenbetix.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;

import jparser.nodes.ChildBearingNode;
import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.MethodNode;
import jparser.nodes.NodeFactory;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;
import jparser.sable.SableAdaptor;
import jparser.visitors.FilePrinter;
import jparser.visitors.NodeVisitor;

public class JavaSourceWriter {
   /**
    * Used by the constructor's listener notice and by close for the file name; it can differ from
    * the name later passed to startClass.
    */
   protected String _className;
   protected String _baseDirectory;
   protected String _directory;
   protected String _indent = "    ";
   /**
    * Prefix for every buffered line. openBrace grows it by one _indent and closeBrace shrinks it
    * by one.
    */
   protected String _currentIndents = "";
   /**
    * Text gathered by print and not yet ended by println(String).
    */
   protected String _currentLine = "";
   protected LineBuffer _content = new LineBuffer();
   protected boolean _javaBracingStyle = false;
   protected boolean _isMerge = false;
   /**
    * Static, so it is shared by every writer; it takes effect only when startClass next finds a
    * matching class.
    */
   protected static boolean _toMerge = true;
   protected StartNode _newSrcTree;
   protected ClassNode _classNode;
   protected ArrayList _newNodes = new ArrayList();
   protected HashSet _fieldSet = new HashSet();
   protected HashSet _methodSet = new HashSet();
   protected boolean _isInMethod = false;
   protected StringBuffer _methodBuf = new StringBuffer();
   /**
    * Static list shared by all writers, holding FileListener entries.
    */
   static ArrayList listeners = new ArrayList();

   /**
    * The package line is buffered before any indent is set, so it always starts at column zero.
    */
   public JavaSourceWriter(String baseDirectory, String directory, String packageName, String className) {
      this._className = className;
      this._baseDirectory = baseDirectory;
      this._directory = directory;
      this.writePackageLine(packageName);
      notifyListeners(this);
   }

   public static void removeAllListeners() {
      listeners.clear();
   }

   public static void addListener(FileListener listener) {
      listeners.add(listener);
   }

   /**
    * Each listener gets the class name with ".java" appended, for example "Foo" becomes
    * "Foo.java".
    */
   private static void notifyListeners(JavaSourceWriter writer) {
      for(int i = 0; i < listeners.size(); ++i) {
         ((FileListener)listeners.get(i)).update(writer._className + ".java");
      }

   }

   /**
    * When no file of this name exists in the directory, nothing is parsed and the writer stays in
    * plain write mode.
    */
   public void startClass(String className) {
      String fileName = className + ".java";
      String sourceFile = FileUtil.getFullPath(this._directory, fileName);
      File file = new File(sourceFile);
      if(file.isFile()) {
         SableAdaptor adaptor = null;

         try {
            adaptor = new SableAdaptor();
            Logger.debug("Parsing " + sourceFile + "...");
            adaptor.compile(sourceFile);
         } catch (Exception e) {
            Logger.error(e);
            return;
         }

         // If compile threw, the error is logged and no merge is set up; otherwise the tree it
         // returns is taken as the source to merge into.
         this._newSrcTree = adaptor.getRoot();
         PackageNode[] pNodes = this._newSrcTree.getPackages();

         for(int i = 0; i < pNodes.length; ++i) {
            ClassNode[] cNodes = pNodes[i].getClasses();

            // The break leaves only this package's loop, so a matching class in a later package
            // replaces one found earlier.
            for(int j = 0; j < cNodes.length; ++j) {
               if(cNodes[j].getShortName().equals(className)) {
                  this._classNode = cNodes[j];
                  break;
               }
            }
         }

         if(this._classNode == null) {
            Logger.debug("class node is null");
         } else {
            // Merge mode also needs the shared switch, so with it off the parsed class is read but
            // the file is later overwritten from the buffer.
            this._isMerge = _toMerge;
            FieldNode[] fNodes = this._classNode.getDeclaredFields();

            for(int i = 0; i < fNodes.length; ++i) {
               FieldNode node = fNodes[i];
               this._fieldSet.add(node);
            }

            MethodNode[] mNodes = this._classNode.getDeclaredMethods();

            for(int i = 0; i < mNodes.length; ++i) {
               this._methodSet.add(mNodes[i]);
            }

         }
      }
   }

   public void setBracingStyle(boolean bracingStyle) {
      this._javaBracingStyle = bracingStyle;
   }

   /**
    * Builds num spaces, so setIndent(2) gives "  " and zero or a negative count gives an empty
    * indent.
    */
   public void setIndent(int num) {
      String newIndent = "";

      for(int i = 0; i < num; ++i) {
         newIndent = newIndent + " ";
      }

      this._indent = newIndent;
   }

   public void clear() {
      this._content.clear();
      // Content after clear starts one level in, for example four spaces with the default indent.
      this._currentIndents = this._indent;
   }

   /**
    * The field node is built from the text without the semicolon. It is queued only when the field
    * set has no equal node.
    */
   public void printMemberVar(String memberVar) {
      this.printCompleteLine(memberVar);
      FieldNode node = NodeFactory.createField(memberVar);
      boolean exists = this._fieldSet.contains(node);
      if(!exists) {
         this._newNodes.add(node);
      }

   }

   /**
    * Outside merge mode nothing is captured, so openMethod and closeMethod do nothing.
    */
   public void openMethod() {
      if(this._isMerge) {
         this._methodBuf.delete(0, this._methodBuf.length());
         this._isInMethod = true;
      }
   }

   public void closeMethod() {
      if(this._isMerge) {
         this._isInMethod = false;
         // The captured lines, indents included, are trimmed at both ends and parsed as one
         // method.
         MethodNode node = NodeFactory.createMethod(this._methodBuf.toString().trim());
         if(!this._methodSet.contains(node)) {
            this._newNodes.add(node);
         }

         this._methodBuf.delete(0, this._methodBuf.length());
      }
   }

   public void close() {
      if(this._isMerge) {
         // merge mode: add only the new members to the parsed source tree and print it back
         if(this._newNodes.size() > 0 && this._newSrcTree != null) {
            for(int i = 0; i < this._newNodes.size(); ++i) {
               Object obj = this._newNodes.get(i);
               if(obj != null) {
                  if(obj instanceof MethodNode && this._classNode != null) {
                     ((ChildBearingNode)this._classNode).add((MethodNode)obj);
                  } else if(obj instanceof FieldNode && this._classNode != null) {
                     this._classNode.add((FieldNode)obj);
                  }
               }
            }

            // The printer gets the base directory, not _directory, as its output root.
            NodeVisitor printer = new FilePrinter(this._baseDirectory);
            printer.visit(this._newSrcTree);
            this._newNodes.clear();
            // Clearing the tree makes a second close in merge mode do nothing.
            this._newSrcTree = null;
         }

      } else {
         String fileName = this._className + ".java";

         try {
            String sourceFile = FileUtil.getFullPath(this._directory, fileName);
            FileWriter writer = new FileWriter(sourceFile);
            PrintWriter out = new PrintWriter(writer);
            String[] contents = this._content.toArray();

            for(int i = 0; i < contents.length; ++i) {
               out.println(contents[i]);
            }

            out.close();
         } catch (Exception e) {
            // A path that cannot be opened leaves no file, and the caller is told.
            throw new RuntimeException("Cannot write " + fileName + " in " + this._directory, e);
         }

      }
   }

   public void println(String line) {
      // Pending print text is joined here and then reset, so print("int ") then println("x;")
      // gives one line.
      String lineBuf = this._currentIndents + this._currentLine + line;
      this._content.add(lineBuf);
      this._currentLine = "";
      if(this._isInMethod) {
         this._methodBuf.append(lineBuf).append("\n");
      }

   }

   public void print(String line) {
      this._currentLine += line;
   }

   public void println() {
      // Only the current indent is added; any pending print text stays for the next
      // println(String), and the captured method text gets just a newline.
      this._content.add(this._currentIndents);
      if(this._isInMethod) {
         this._methodBuf.append("\n");
      }

   }

   public void printCompleteLine(String line) {
      this.println(line + ";");
   }

   public void writePackageLine(String packageName) {
      if(packageName != null) {
         if(packageName.length() > 0) {
            this.println("package " + packageName + ";");
         }
      }
   }

   public void printReturn(String variable) {
      this.println("return " + variable + ";");
   }

   public void printMethodInvocation(String objectName, String methodName, String methodArgs) {
      // The arguments are wrapped in quotes, so ("log", "info", "x") prints log.info("x");.
      this.println(objectName + "." + methodName + "(\"" + methodArgs + "\");");
   }

   public void printAssignment(String var, String value) {
      // Produces a space before the semicolon, for example "a = 1 ;".
      this.println(var + " = " + value + " ;");
   }

   /**
    * In Java bracing style the brace goes onto the last buffered line, so at least one line must
    * already exist.
    */
   public void openBrace() {
      if(this._javaBracingStyle) {
         int index = this._content.size() - 1;
         String line = (String)this._content.get(index);
         line = line + " {";
         this._content.set(index, line);
      } else {
         this.println("{");
      }

      this._currentIndents = this._currentIndents + this._indent;
   }

   public void closeBrace() {
      // Must match an earlier openBrace with the same indent size; otherwise the prefix is cut
      // wrongly or, when it is shorter than one indent, substring throws.
      this._currentIndents = this._currentIndents.substring(0, this._currentIndents.length() - this._indent.length());
      this.println("}");
   }

   public void printImport(String imp) {
      this.println("import " + imp + ";");
   }

   public void printImportJavaIoAndUtil() {
      this.println("import java.io.*;");
      this.println("import java.util.*;");
   }

   public void printTry() {
      this.println("try");
      this.openBrace();
   }

   /**
    * Assumes printTry opened a block; its brace is closed first, then a one-statement catch block
    * follows.
    */
   public void printCatch(String exception, String line) {
      this.closeBrace();
      this.println("catch(" + exception + " e)");
      this.openBrace();
      this.println(line);
      this.closeBrace();
   }

   /**
    * Same as the two-argument form but with two statements in the catch block.
    */
   public void printCatch(String exception, String line, String nextLine) {
      this.closeBrace();
      this.println("catch(" + exception + " e)");
      this.openBrace();
      this.println(line);
      this.println(nextLine);
      this.closeBrace();
   }

   public void printOnNextLine(String line) {
      // Indents one extra level for this line only; the current level is unchanged.
      this.println(this._indent + line);
   }

   public void printComment(String s) {
      this.println("// " + s);
   }

   public void printJavadocComment(String[] s) {
      this.println("/**");

      for(int i = 0; i < s.length; ++i) {
         this.println(" * " + s[i]);
      }

      this.println(" */");
   }

   public void printJavadocComment(String s) {
      this.println("/**");
      this.println(" * " + s);
      this.println(" */");
   }

   public void printMain() {
      this.println("public static void main(String[] args)");
   }

   /**
    * Affects only writers whose startClass runs after the change.
    */
   public static void setMerge(boolean enabled) {
      _toMerge = enabled;
   }

   public static boolean isMerge() {
      return _toMerge;
   }
}
