package jparser.visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jparser.Transform;
import jparser.Utils;
import jparser.nodes.TransformNode;

public class TransformCollector extends NodeVisitor {

  /**
   * Transform map: Key is the transformation name, value is a list of
   * TransformNode nodes.
   */
  protected Map transformMap = new HashMap();

  public Map getTransforms() {
    return transformMap;
  }

  /**
   * Get transform names list. If there are no names with that key,
   * create a empty name list.
   */
  protected List getTransformList(String transformName) {
    // Normalize the transform name
    transformName = transformName.toLowerCase();
    
    List transformList = (List)transformMap.get(transformName);
    if (transformList == null) {
      transformList = new ArrayList();
      transformMap.put(transformName, transformList);
    }
    
    return transformList;
  }

  public void visitNode(TransformNode node) {
    addTransform(node);
    // Registration uses methodCase of the raw name, not the lower-cased map key.
    Transform.registerTransform(Utils.methodCase(node.getName()));
  }

  /**
   * Add a transform node to its list.
   */
  public void addTransform(TransformNode node) {
    getTransformList(node.getName()).add(node);
  }
}
