package jparser.transforms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jparser.Transform;
import jparser.nodes.ClassNode;
import jparser.transformations.Dependency;

public class Subclasses extends Transform
{
	/*
	 * Subclasses changes a class declaration to include two new methods: one
	 * to tell a class's methods that are annotated with target should be
	 * targeted to all of its subclasses, and one to actually make that happen.
	 */
	public void transform( ClassNode target, List args ) {
		// The leading satisfies marker is emitted as part of the generated source text.
		target.extend(
			"satisfies<addTargets>" + 
			"public void addSubclassTargets(ClassNode target, List args)\n" + 
			"{\n" +
				"\tIterator subclasses = java.util.Arrays.asList(target.getSubclasses()).iterator();\n" +
				"\twhile( subclasses.hasNext() )\n" +
					"\t\tTransform.addTarget(" + target.getName() +
						".class, (ClassNode)subclasses.next(), args);\n" +
			"}\n" +

			"" +

			"public void addSubclassTargets(ClassNode target)\n" +
			"{\n" +
				"\taddSubclassTargets(target, new ArrayList());\n" +
			"}\n" );
	}

	private static List dependencies = new ArrayList();
	private static Dependency transform = new Dependency( "transform", "Subclasses" );

	static {
		dependencies.add( transform );
		// Provides primitive, which Requires, Satisfies and Uses need.
		transform.addSatisfies( "primitive" );		
	}

	/**
	 * Looked up by name, like the other transforms' dependency sets.
	 */
	public static Set getDependencySet( Class self )
	{
		return new HashSet( dependencies );		
	}

}
