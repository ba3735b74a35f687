/*
 * Wraps a code target in a guard on the shared static onceList: after the body finishes for a set
 * of argument values, that set is added to the list and later runs with an equal set skip the
 * body. Its static dependency set says it satisfies methodDefinition.
 */
package jparser.transforms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jparser.Transform;
import jparser.nodes.CodeBearingNode;
import jparser.nodes.ParseNode;
import jparser.nodes.TextNode;
import jparser.transformations.Dependency;

public class Once extends Transform
{
    public void transform( CodeBearingNode target, List args ) {
    	TextNode guard =
        new TextNode( 
            "if(!jparser.transforms.Once.onceList.contains(" 
+ buildConditionSet( target, args ) + ")) {\n" +
                " BODY(); " + 
                " jparser.transforms.Once.onceList." +
                "add(" + buildConditionSet( target, args ) + ");\n" +
            " }" );

		target.wrap( guard, "BODY()" );      	    
    }
    
	private static Set dependencySet = new HashSet();
	private static Dependency transform = new Dependency( "transform", "Once" );
	
	static {
		dependencySet.add( transform );
		transform.addSatisfies( "methodDefinition" );		
	}

	public static Set getDependencySet( Class self )
	{
		return dependencySet;		
	}    

    /**
     * All generated guards read and add to this list at runtime; HashSet equality means argument
     * order does not matter.
     */
    public static List onceList = new ArrayList();
    
    private String buildConditionSet( ParseNode target, List args )
    {
        String buildString = "new java.util.HashSet( java.util.Arrays." +
        "asList( new Object[] {";
        
        StringBuffer conditionText = new StringBuffer(buildString);
        
    	// Arguments are inserted as source text, so args x and y give new java.util.HashSet(
    	// java.util.Arrays.asList( new Object[] {x,y,} )); a trailing comma is legal in an array
    	// initializer.
    	for( Iterator i = args.iterator(); i.hasNext(); )
           conditionText.append( i.next() + "," );
 
        conditionText.append( "} ))" );
        return conditionText.toString();
    }    
}
