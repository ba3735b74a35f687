package jparser.nodes;

/** A marker interface to mark all
  * classes with code elements
  *
  */
public interface CodeNode {
}
