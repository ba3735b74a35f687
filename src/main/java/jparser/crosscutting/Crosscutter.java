package jparser.crosscutting;

import java.util.Collection;
import java.util.Iterator;

import jparser.Lambda;
import jparser.nodes.ChildBearingNode;
import jparser.nodes.ParseNode;
import jparser.nodes.StartNode;
import jparser.nodes.TransformNode;
import jparser.visitors.Collector;

/** A class implementing aspect-oriented programming by crosscutting ASTs
  *
  */
public class Crosscutter {

  /**
   * Clones the base tree and leaves both inputs unmodified; every match receives its own clone of
   * each transform, so no transform node ends up shared between trees.
   */
  public static StartNode crosscut(StartNode baseTree, StartNode aspectTree)  {
    System.out.println("Crosscutting...");
    // first clone the base tree
    StartNode baseTreeClone = (StartNode) baseTree.clone();
    // iterate over all the transforms
    Iterator t = getTransforms(aspectTree).iterator();
    while (t.hasNext()) {
      // get the next transform
      TransformNode
          transformNode = (TransformNode) t.next();
      // insert it in all matches
      Iterator matches = getMatches(
          transformNode.getParent(), baseTreeClone).iterator();
      // Matches are all collected before any insertion, so transforms added here cannot themselves
      // be matched again by the same transform.
      while (matches.hasNext()) {
        ((ChildBearingNode) matches.next()).add(
            (TransformNode) transformNode.clone()
        );
      }
    }
    return baseTreeClone;
  }

  /** A method to extract all transforms from an AST
    *@param fromTree the AST to extract the transforms from
    *@return a collection containing all the transform nodes
    * that were found.
    */
  protected static Collection getTransforms(StartNode fromTree){
    Collector transformCollector =
        new Collector(new Lambda(){
          // Wraps the instanceof test in a Boolean because the Collector predicate has to return
          // an Object.
          public Object apply(Object node){
            return new Boolean(node instanceof TransformNode);
          }
        });
    transformCollector.visit(fromTree);
    return transformCollector.getCollection();
  }

  /** A method that matches all nodes that
    *match a certain pattern in an AST
    *@param cNode the pattern node
    *@param inTree the tree to match the pattern on
    *@return a collection of all nodes in inTree that match
    *the pattern
    */
  protected static Collection getMatches(
      ChildBearingNode cNode, StartNode inTree) {
    Collector matchCollector = new Collector(
        new Lambda(){
      // Reads cNode from the enclosing method, so it is the pattern node for the current transform
      // only.
      public Object apply(Object node) {
        return new Boolean(PatternMatcher.
            matches(cNode, (ParseNode) node));
      }
    });
    matchCollector.visit(inTree);
    return matchCollector.getCollection();
  }
}
