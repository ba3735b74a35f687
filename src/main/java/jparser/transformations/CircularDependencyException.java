/*
 * Unchecked exception that only passes its caller's message to RuntimeException.
 */
package jparser.transformations;

public class CircularDependencyException extends RuntimeException
{
    public CircularDependencyException( String message )
    {
        super( message );
    }
}
