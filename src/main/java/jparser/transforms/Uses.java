/*
 * Makes a method's declaring class register a named transform when that class loads, by adding a
 * static block that calls Transform.registerTransform with the given name. Its dependency set says
 * it satisfies methodDefinition and requires primitive, so it is ordered after transforms that
 * satisfy primitive.
 */
package jparser.transforms;

import java.util.HashSet;
import java.util.Set;

import jparser.Transform;
import jparser.nodes.ClassNode;
import jparser.nodes.MethodNode;
import jparser.transformations.Dependency;

public class Uses extends Transform
{
	private static Set dependencySet = new HashSet();
	private static Dependency transformDependency =
		new Dependency( "transform", "Uses" );
	
	static
	{
		dependencySet.add( transformDependency );
		transformDependency.addSatisfies( "methodDefinition" );		
		transformDependency.addRequires( "primitive" );		
	}

	public static Set getDependencySet( Class self )
	{
		return dependencySet;		
	}
    
    public void transform( MethodNode method, String tfm )
    {                
    	ClassNode declaringClass = method.getDeclaringClass();
    	// For example, tfm "once" adds static { Transform.registerTransform("once"); }.
    	declaringClass.extend(
    		"static { Transform.registerTransform(\"" + tfm + "\"); }" );    	
    }    	        
}
