package jparser.nodes;

/** Node that holds a piece of code as raw text
  *
  */
public class TextNode extends ParseNode implements CodeNode {

  private String text;

  /** Creates a new textnode
    *@param text the code text
    */
  public TextNode(String text) {
    // Kept exactly as given.
    this.text = text;
  }

  /** Returns the code text of this node
    *@return the code text
    */
  public String getText() {
    return text;
  }

  boolean isAddableTo(ChildBearingNode n) {
    // Any CodeBearingNode may hold raw text.
    return n instanceof CodeBearingNode;
  }
}
