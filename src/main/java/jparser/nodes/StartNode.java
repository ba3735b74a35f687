/*
 * Root of the tree; construction adds the default package that getDefaultPackage later fetches.
 * transform applies every declared transform to a clone and returns that clone.
 */
package jparser.nodes;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jparser.Transform;
import jparser.transformations.Dependency;
import jparser.visitors.TransformCollector;

/**
 * The StartNode forms the root of the AST.
 **/
public class StartNode extends ChildBearingNode {

  public transient TransformCollector transformCollector;

  public StartNode() {
    super();
    add(new PackageNode(""));
  }

  public PackageNode[] getPackages() {
    return (PackageNode[]) getChildren(PackageNode.class);
  }

  public PackageNode getPackage(String name) {
    return (PackageNode) getChild(PackageNode.class, name);
  }

  public PackageNode getDefaultPackage() {
    return (PackageNode) getPackage("");
  }

  /**
   * Collects transform nodes from the clone, then walks the dependency-ordered method list from
   * Transform. For each entry, every collected node under the lowercased transform name has that
   * method invoked, so methods of different transforms can run interleaved.
   */
  public StartNode transform() {
    StartNode root = (StartNode) clone();
    transformCollector = new TransformCollector();
    transformCollector.visit(root);
    root.transformCollector = transformCollector;
    System.out.println("Resolving transformation dependencies...");
    List methods = Transform.resolveDependencies();
    Iterator it = methods.iterator();
    Map transforms = transformCollector.getTransforms();

    System.out.println("Performing source-to-source transforms...");
    while (it.hasNext()) {
      Dependency dep = (Dependency)it.next();
      List tranNodes = (List)transforms.get(dep.getTransformName().toLowerCase());
      if (tranNodes != null) {
        System.out.println("Executing " + dep.getTransformName() + "#" + dep.getMethodName() + "...");
        for (int i = 0; i < tranNodes.size(); i++) {
          TransformNode t = (TransformNode)tranNodes.get(i);
          t.invoke(dep.getMethodName());
        }
      }
    }
    return root;
  }

}
