/*
 * Base transform for Satisfies and Requires that adds generated static source to a method's
 * declaring class. Once per class it adds a dependencySet field and a getDependencySet method.
 * Once per method it adds a Dependency field registered in that set. It then adds a static block
 * that calls addSatisfies or addRequires with the given string.
 */
package jparser.transforms;

import jparser.Transform;
import jparser.nodes.ClassNode;
import jparser.nodes.MethodNode;

public class DependencySet extends Transform
{	
	
	public void transform( MethodNode target, String satisfiesOrRequires )
	{
		ClassNode parentClass = target.getDeclaringClass();
		// addDepSet runs first so the set field is in the class before the block that adds to it.
		addDepSet( parentClass );
		addDepInstance( parentClass, target.getName() );
		
		String action;
		// The Satisfies class is loaded once and cached in satisfiesClass; any other subclass,
		// such as Requires, gets the action "Requires".
		if ( getClass() == ( satisfiesClass == null ? 
								satisfiesClass = classForName( "jparser.transforms.Satisfies" ) : 
								satisfiesClass ) )
			action = "Satisfies";
		else
			action = "Requires";
			
		
		// For example, method foo under Satisfies with "primitive" adds static {
		// fooDependency.addSatisfies("primitive"); }.
		parentClass.extend( 
			"static { " +
				target.getName() + "Dependency.add" + action + "(\"" +
				satisfiesOrRequires + "\"); }" ); 
	}

	public void addDepSet( ClassNode klass ){
		if ( klass.getDeclaredField( "dependencySet" ) == null )
		{
			klass.extend( 
				"private static java.util.Set dependencySet = " +
					"new java.util.HashSet();" );
			// The generated method copies the class's own set, then clones each inherited
			// Dependency and renames its transform to this class, so inherited entries are listed
			// under the subclass.
			klass.extend(
				"public static java.util.Set getDependencySet(Class self)\t      \t  {             \t" +
				"java.util.Set depSet = new java.util.HashSet();             \t" +
				"depSet.addAll(dependencySet);             \t" +
				"java.util.Set superDepSet = " + 
					superDependencies( klass ) + ";" +
				"             \t" +
				"java.util.Iterator i = superDepSet.iterator();" +
				"             \t" +
				"while( i.hasNext() )" +
				"             \t" +
				"{" +
				"             \t\t" +
				"jparser.transformations.Dependency d = (jparser.transformations.Dependency)((jparser.transformations.Dependency)i.next()).clone();" +
				"             \t\t" +
				"d.setTransformName(\"" + klass.getShortName() + "\");" +
				"\t             \t" +
				"depSet.add(d);" +
				"               }" +
				"\t        \t"+
				"return depSet;" +
				"             }" );
		}				
	}


	private String superDependencies(ClassNode klass) {
		String superclass = klass.getSuperclass();
		String superDependencies;
		
		// A class directly under Transform inherits nothing; any other class asks
		// Transform.getDependencies for its superclass's set at runtime.
		if ( !superclass.equals( "Transform" ) )
			superDependencies = 
				"Transform.getDependencies(\"" + superclass + "\")";
		else
			superDependencies = "new java.util.HashSet()";
		return superDependencies;
	}

	public void addDepInstance( ClassNode klass, String name )
	{
				
		// This check makes a second annotation on the same method reuse its Dependency.
		if ( klass.getDeclaredField( name + "Dependency" ) == null )
		{
			klass.extend(
				"private static jparser.transformations.Dependency " +
					name + "Dependency = new jparser.transformations.Dependency(" +
					"\"" + name + "\", \"" + klass.getShortName() + "\");" );
			klass.extend( "static { dependencySet.add(" + name + "Dependency); }" );				 	
		}		
	}

    /**
     * Return the class object corresponding to the specified class name.
     *
     * @param className The name of the class to load.
     */
    static Class classForName (String className) {
		try {
	    	return Class.forName( className );
		} catch (ClassNotFoundException e) {
	    	throw new NoClassDefFoundError(e.getMessage());
		}
    }	
	
	static Class satisfiesClass;
}
