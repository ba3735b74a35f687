package jparser.visitors;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import jparser.nodes.ClassNode;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;
import jparser.utils.InternalUtils;

// Prints the nodes into java files. Uses the default printer of the
// parent class.
public class FilePrinter extends Printer {
  // Package root
  String root;

  public FilePrinter(String rootdir) {
    // No writer is given; one FileWriter per class is assigned in visitNode before anything is
    // appended.
    super(null);
    this.root = rootdir;
  }

  // Visit all children
  public void visitNode(StartNode node) {
    System.out.println("Generating files in "+root+"...");
    visitChildren(node);
  }

  // Visit all classes in that package
  public void visitNode(PackageNode node) {
    // We generate package-specific folders to store the
    // java source code, starting on the root dir
    String path = root+File.separator+InternalUtils.getPath(node.getName());
    (new File(path)).mkdirs();
    
    // Create a file for each class in the package
    ClassNode[] classes = node.getClasses();
    for (int i=0; i < classes.length; i++) {
      ClassNode klass = classes[i];

      // Creates the file
      String fileName = path+File.separator+
        klass.getShortName()+".java";
      
      try {
        // The previous class file's writer is replaced without being closed; only flush pushes its
        // content out.
        writer = new FileWriter(fileName);
        System.out.println("Generating "+fileName);

        // Write package name on top of the file
        if (!node.getName().equals(""))
          append("package "+node.getName()+";\n\n");

        // Write the class content and flush the resulting java file 
        append(klass);
        flush();
      } catch (IOException e) {
        System.out.println("Error while trying to write to file "+fileName);
        System.out.println(e);
        System.exit(1);
      }
    }
  }
}
