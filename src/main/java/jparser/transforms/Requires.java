/*
 * Uses DependencySet's transform, so it adds addRequires calls. Its own dependency set says it
 * satisfies methodDefinition and requires primitive, so Executor orders it after any transform
 * that satisfies primitive.
 */
package jparser.transforms;

import java.util.HashSet;
import java.util.Set;

import jparser.transformations.Dependency;

public class Requires extends DependencySet {

	private static Set dependencySet = new HashSet();
	private static Dependency transformDependency =
		new Dependency( "transform", "Requires" );
	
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
}
