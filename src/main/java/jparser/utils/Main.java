package jparser.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jparser.Transform;
import jparser.crosscutting.Crosscutter;
import jparser.nodes.StartNode;
import jparser.transformations.PackageTransformFactory;
import jparser.visitors.FilePrinter;
import jparser.visitors.Merger;

/**
 * The Main class is responsible for running the pieces of the
 * framework together: loading, crosscutting and printing
 *
 */
public class Main {

  /**
   * Main steps:
   * 1) Load: Loading java sources/aspects
   * 2) Transform: Crosscutting
   * 3) Print: Generating java files
   */

  // Files that need to be loaded
  private List sourceFiles;
  private List aspectFiles;

  // Parses tree loaded and is merged/crosscutted
  private StartNode baseTree;
  private StartNode aspectTree;

  // Mergers used for eliminating duplicates of source files (main
  // and aspect)
  private Merger baseMerger;
  private Merger aspectMerger;

  // Defaults
  private static String outputDir = "output";
  private static PackageTransformFactory transformFactory =
    new PackageTransformFactory();

  // Loads and merges the given source and aspect files
  public Main(List sourceFiles, List aspectFiles) {
    // Initialize variables
    this.sourceFiles = sourceFiles;
    this.aspectFiles = aspectFiles;
    this.baseMerger = new Merger(new StartNode());
    this.aspectMerger = new Merger(new StartNode());

    // Load and merge main sources & aspects
    baseTree = load(sourceFiles, baseMerger);
    // Sources are loaded before aspects, and each set goes into its own merger, so the two trees
    // never share nodes.
    aspectTree = load(aspectFiles, aspectMerger);
  }

  /**
   * Load main source files, or aspect files
   */
  public StartNode load(List sources, Merger merger) {
    // This local is never returned; the merged tree comes from the merger's own root.
    StartNode baseTree = new StartNode();
    for (Iterator i=sources.iterator(); i.hasNext();) {
      ((SourceFile) i.next()).load(merger);
    }

    return merger.into;
  }

  /**
   * Carry on the transformations
   */
  public StartNode transform() {
    return Crosscutter
      .crosscut(baseTree, aspectTree)
      .transform();
  }

  /**
   * Start the transformations
   */
  public static void main(String[] args) {
    if (args.length == 0) {
      System.out.println("usage: java jparser.utils.Main [-d outputDir] [-P modifierPackage] files...");
      return;
    }

    String arg;
    List sources = new ArrayList();
    List aspects = new ArrayList();
    List transformPackages = new ArrayList();

    // Parse the command line
    for (int i = 0; i < args.length; i++) {
      arg = args[i];
      if (arg.equals("-d")) {
        // "-d" or "-P" as the last argument makes args[++i] go past the end and throw.
        outputDir = args[++i];
      } else if (arg.equals("-P")) {
        transformFactory.addPackage(args[++i]);
      } else {
        // Only the ".aspect" suffix picks the aspect list; every other argument, ".ddsl" included,
        // is taken as a base source.
        if (InternalUtils.endsWithAspectSuffix(arg)) {
          aspects.add(new SourceFile(args[i]));
        } else {
          sources.add(new SourceFile(args[i]));
        }
      }
    }

    // Set up the default printer
    FilePrinter printer = new FilePrinter(outputDir);
    // The factory must be set before any transform runs, so packages added with -P take effect.
    Transform.setFactory(transformFactory);

    long start;
    start = new Date().getTime();

    // Do the work!
    Main main = new Main(sources, aspects);

    start = new Date().getTime();
    StartNode tree = main.transform();
    start = new Date().getTime();
    printer.visit(tree);
  }
}
