package jparser.nodes;

/** Baseclass for all codebearing elements (classes,
  * methods, etc.)
  *
  */
public abstract class CodeBearingNode extends ModifierBearingNode {

  static Class codeNodeClass;

  static Class blockNodeClass;

  /** Creates a new codebearingnode
    */
  public CodeBearingNode() {}

  /** Creates a new codebearingnode with a name
    *@param name the name of the codebearingnode to create
    */
  public CodeBearingNode(String name) {
    super(name);
  }

  /** Returns all child nodes that are codenodes (nodes that contain code)
    *@return all child nodes that contain code
    */
  public CodeNode[] getCodeElements() {
    return (CodeNode[]) getChildren((codeNodeClass == null) ?
        (codeNodeClass = loadClass("jparser.nodes.CodeNode")) : codeNodeClass);
  }

  /** Wraps some given text in a codebearingnode
    *@param text the textnode to wrap code around
    *@param separator the text to separate the preceding
    * and following code in the given text node
    */
  public void wrap(TextNode text, String separator) {
    // Splits at the first occurrence of separator and puts the two halves around the existing
    // children. For "a;b" with separator ";", "a" becomes the first child and "b" the last.
    String textText = text.getText();
    int index = textText.indexOf(separator);
    if (index == -1) {
      System.out.println("Warning: could not find '" + separator + "' in text to be wrapped");
      return;
    }
    String pre = textText.substring(0, index);
    String post = textText.substring(index + separator.length());
    add(0, new TextNode(pre));
    add(new TextNode(post));
  }

  /** Returns the block node contained in this node with a given
    *blockName
    *@param blockName the name of the block to search for
    *@return the blocknode matching the requested name
    */
  public BlockNode findBlock(String blockName) {
    // Recursive search, so the block returned may be nested at any depth; the first found wins.
    return (BlockNode) findChild((blockNodeClass == null) ?
        (blockNodeClass = loadClass("jparser.nodes.BlockNode")) : blockNodeClass,
        blockName);
  }

  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
