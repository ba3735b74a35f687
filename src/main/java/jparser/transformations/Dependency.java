/*
 * Records one transform method by method name and transform class name, with string lists of what
 * it satisfies and what it requires. Executor files each transform under its satisfies names and
 * runs those providers before any transform whose requires names match.
 */
package jparser.transformations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jparser.utils.InternalUtils;

public class Dependency implements Serializable
{
    private String className;   
    private String methodName;

    private List satisfies = new ArrayList();
    private List requires = new ArrayList();

    /**
     * The method name comes first and the class name second, as in new Dependency("transform",
     * "Lambda").
     */
    public Dependency( String methodName, String className )
    {
        this.methodName = methodName;
        this.className = className;
    }

    public void addSatisfies( String dependency )
    {
        satisfies.add( dependency );
    }

    public void addRequires( String dependency )
    {
        requires.add( dependency );
    }

    /**
     * Both getters return the live lists, so a caller's changes alter this dependency.
     */
    public List getSatisfies()
    {
        return satisfies;
    }

    public List getRequires()
    {
        return requires;
    }

    public String getTransformName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setTransformName( String className )
    {
        this.className = className;
    }

    public boolean equals( Object obj )
    {
        if ( obj instanceof Dependency )
        {
            Dependency narrowed = (Dependency)obj;
            // Only the two names count for equality, so the satisfies and requires lists are
            // ignored; a null method name throws NullPointerException here.
            return methodName.equals( narrowed.methodName ) && className.equals( narrowed.className );
        }
        return false;
    }

    public Object clone() {
		return InternalUtils.cloneObject( this );
	}

}
