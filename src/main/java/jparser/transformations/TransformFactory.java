/*
 * Maps a transform name to its class; PackageTransformFactory searches packages to do this.
 */
package jparser.transformations;

public interface TransformFactory
{
	Class findTransformClass( String transformName );
}
