package jparser.utils;

import ca.mcgill.sable.gagnon.java.lexer.LexerException;
import ca.mcgill.sable.gagnon.java.parser.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jparser.nodes.StartNode;
import jparser.sable.SableAdaptor;
import jparser.visitors.Merger;

import org.apache.oro.text.perl.Perl5Util;

/**
 * SourceFile parses and merges individual files. During parsing,
 * intermediate results are cached in the parses/ subdirectory.
 */
public class SourceFile {
  // Parse files are cached in the "parses" subdirectory
  private static String parseDir = "parses";

  /**
   * File we want to parse
   */
  String fileName;

  Perl5Util perl = new Perl5Util();

  /**
   * Mangled file name, used to reference parse file name
   */
  public String parseFileName() {
    return parseDir+File.separator+mangle(fileName)+".parse";
  }

  /**
   * Mangles the file name: Replace the first colon with ___
   */
  private String mangle(String text) {
    // Replaces only the first colon, e.g. "C:\a\B.java" becomes "C___\a\B.java", so a drive prefix
    // can form a directory name under parses/.
    return perl.substitute("s/:/___/", text);
  }

  /**
   * File path constructor
   */
  public SourceFile(String fileName) {
    // Create the directory that will contain the parse file
    String mangledName = mangle(fileName);
    this.fileName = fileName;
    // A file name with no separator gives an empty path, so only parses/ itself is created.
    String path = mangledName
      .substring(0, mangledName.lastIndexOf(File.separator)+1);
    (new File(parseDir+File.separator+path)).mkdirs();
  }

  /**
   * Load the parse tree.
   */
  public void load(Merger merger) {
    // Check if file needs to be (re-)parsed
    long sourceFileTime;
    sourceFileTime = (new File(fileName)).
      lastModified();
    File parseFile = new File(parseFileName());

    // Parse the input file
    if (!parseFile.exists() || sourceFileTime > parseFile.lastModified()) {
      SableAdaptor parser = new SableAdaptor();
      System.out.println("Parsing "+fileName+"...");

      try {
        // Parse input file from disk
        parser.compile(fileName);
      } catch (ParserException e) {
        System.out.println("Error parsing "+fileName);
        System.out.println("at token "+e.getToken()+" "+e.getMessage());
        System.exit(1);
      } catch (LexerException e) {
        System.out.println("Error lexing "+fileName+": "+e.getMessage());
        System.exit(1);
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println(e);
        System.exit(1);
      }

      // Get the resulting parse tree
      StartNode newTree = parser.getRoot();

      // Store to disk
      write(newTree, parseFileName());

      // Merge with the old tree
      merger.visit(newTree);
    } else {
      // Load the saved parse tree
      System.out.println("Loading "+parseFileName()+"...");
      merger.visit(read(parseFileName()));
    }
  }

  /**
   * Read file using object serializing
   */
  public StartNode read(String inFileName) {
    try {
      FileInputStream fis = new FileInputStream(new File(inFileName));
      ObjectInputStream in = new ObjectInputStream(fis);
      // A cache written by incompatible class versions fails here with a RuntimeException;
      // deleting parses/ forces a reparse.
      return (StartNode)in.readObject();
    } catch (IOException e) {
      System.out.println(e);
      throw new RuntimeException("IO error in read(): "+inFileName);
    } catch (ClassNotFoundException e) {
      System.out.println(e);
      throw new RuntimeException("Class not found in read(): "+inFileName);
    }
  }

  /**
   * Write file using object serializing
   */
  public void write(StartNode tree, String outFileName) {
    try {
      File outFile = new File(outFileName);
      outFile.createNewFile();
      FileOutputStream fos = new FileOutputStream(outFile);

      ObjectOutputStream out = new ObjectOutputStream(fos);
      out.writeObject(tree);
    } catch (IOException e) {
      System.out.println(e);
      throw new RuntimeException("IO error in write(): "+outFileName);
    }
  }
}
