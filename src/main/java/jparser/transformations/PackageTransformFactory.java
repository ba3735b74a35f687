/*
 * Builds the candidate class name by capitalizing the transform name's first letter and adding
 * each prefix in the order it was added.
 */
package jparser.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds transform classes by trying each registered package prefix in turn,
 * caching the classes it finds.
 */
public class PackageTransformFactory implements TransformFactory
{
	private List packages = new ArrayList();
	private Map classCache = new HashMap();
	
	public PackageTransformFactory()
	{
		// The empty prefix goes first, so a class with no package is found before any in a
		// package.
		packages.add( "" );
		addPackage( "jparser.transforms" );
	}
	
	public void addPackage( String pkg )
	{
		// The dot is added here so each prefix joins the class name directly.
		packages.add( pkg + "." );
	}
	
	public Class findTransformClass( String transformName )
	{
		Class theClass = (Class)classCache.get( transformName );
		if ( theClass == null )
			for( Iterator i = packages.iterator(); i.hasNext(); ) {
				try {
					String prefix = (String)i.next();
					// For example, "lambda" with prefix "jparser.transforms." becomes
					// "jparser.transforms.Lambda". An empty name throws inside the try, so every
					// prefix is skipped.
					String className =
						prefix + transformName.substring( 0, 1 ).toUpperCase() +
						transformName.substring( 1 );
					theClass = findClass( className );
					classCache.put( transformName, theClass );
					return theClass;
				} catch( Exception e ) {}				
			}
		
		// Null when no prefix loads a class; misses are not cached, so each later call searches
		// again.
		return theClass;
	}
	
	protected Class findClass( String className ) throws Exception
	{
		return Class.forName( className );
	}
}
