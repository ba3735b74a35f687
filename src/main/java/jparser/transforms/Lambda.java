/*
 * Wraps a block in an anonymous jparser.Lambda whose apply method takes one Object per declared
 * argument and casts each back to its type before the block runs at the BODY(); marker. Its static
 * dependency set says only that it satisfies methodDefinition.
 */
package jparser.transforms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jparser.Transform;
import jparser.nodes.BlockNode;
import jparser.nodes.TextNode;
import jparser.transformations.Dependency;

public class Lambda extends Transform
{
    public static List onceList = new ArrayList();

    public void transform( BlockNode target, List args )
    {        
		target.wrap( new TextNode( 
			"\nnew jparser.Lambda()" +
			" {\n" +
				"\tpublic Object " + "apply(" + paramList( args ) + ") {\n" + 
				"\t\t" + castStatements( args ) +
				"BODY();" +						
				"\t}\n" +
			"}\n" ), "BODY();" );  	
    }
    
    private String paramList( List args )
    {
    	StringBuffer paramList = new StringBuffer();
    	for( int i = 0; i < args.size(); i++ )
    	{    	
    		// For example, two args give "Object arg0, Object arg1", and no args give an empty
    		// list.
    		paramList.append( "Object arg" + i );
    		if ( i < args.size() - 1 )
    			paramList.append( ", " );
    	}

		return paramList.toString();    	    	
    }
    
    private String castStatements( List args )
    {
    	StringBuffer castStatements = new StringBuffer();
    	int j = 0;
    	for( Iterator i = args.iterator(); i.hasNext(); )
    	{
    		String param = (String)i.next();    		
    		// Each arg must read "Type name"; with no space indexOf gives -1 and substring throws.
    		// The name keeps its leading space, so "String s" gives "String  s = (String) arg0;".
    		int space = param.indexOf( " " );
    		String type = param.substring( 0, space );
    		String name = param.substring( space );
    		
    		castStatements.append( 
    			type + " " + name + " = (" + type + ") arg" + j++ + ";\n" );
    	}
    
    	return castStatements.toString();    	
    }
	private static Set dependencySet = new HashSet();

	private static Dependency transform = new Dependency( "transform", "Lambda" );
	
	static
	{
		dependencySet.add( transform );
		transform.addSatisfies( "methodDefinition" );		
	}


	public static Set getDependencySet( Class self )
	{
		return dependencySet;		
	}    
}
