package jparser.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to execute a set of transformations in the proper order,
 * and represents the core of the JParser engine. Given a set of Transformations
 * and dependencies, an executor will build a dependency graph and resolve the
 * proper execution order.
 */
public class Executor
{
	/** Lookup table to keep track of the status of individual transformations. */
	private Map status = new HashMap();

	/** Lookup table to hold commitments. */
	private Map unsatisfied = new HashMap();

	/** The set of known transformations. */
	private Set transformations;

	/** The list of transformations, in proper order. */
	private List resolvedTransformations;

	/** String constants for representing the status of a transformation. */
	static final String DONE = "done";
	static final String INPROGRESS = "in progress";

	/**
	 * Create an executor and give it a set of dependencies.
	 */
	public Executor ( Set dependencies )
	{
		// Copies the set so later changes by the caller do not affect resolution.
		transformations = new HashSet(dependencies);
	}
	/**
	 * Create the dependency graph and order the transformations. Returns the
	 * transformations in execution order.
	 */
	public List resolveAll()
	{
		resolvedTransformations = new ArrayList();
		// All commitments must be registered before any execution, otherwise a provider met later
		// would be missed.
		registerAll();
		executeAll();
		return resolvedTransformations;
	}


	/**
	 * Order each transformation, and then add that transformation to the proper
	 * spot in the list of transformations to do.
	 */
	private void executeAll()
	{
		for( Iterator i = transformations.iterator(); i.hasNext(); )
			execute( (Dependency)i.next() );
	}


	/**
	 * Register all the commitments made by the transformations in the
	 * transformation set.
	 */
	private void registerAll()
	{
		for( Iterator i = transformations.iterator(); i.hasNext(); )
			register( (Dependency)i.next() );
	}

	/**
	 * Register the commitments for a particular transformation. This causes the
	 * calling transformation to be added to the appropriate entry of unsatisifed
	 * for each "thing" that it satisfies.
	 *
	 * @param transform The transformation whose commitments should be registered.
	 */
	private void register( Dependency transform )
	{
		//
		// For each of our commitments, they are not satisfied until we get to run.
		// We register that fact in the hashtable.
		//
		for( Iterator satisfies = transform.getSatisfies().iterator(); satisfies.hasNext(); )
		{
			String name = (String)satisfies.next();
			List unsatisfiedTransforms = (List)unsatisfied.get( name );
			if ( unsatisfiedTransforms == null )
			{
				unsatisfiedTransforms = new ArrayList();
				unsatisfied.put( name, unsatisfiedTransforms );
			}
			// Several transforms may satisfy one name; all of them run before anything requiring
			// it.
			unsatisfiedTransforms.add( transform );

		}
	}


	/**
	 * Execute a transformation. This makes sure that all dependencies are resolved
	 * before the transformation is executed. This method detects circular
	 * dependencies.
	 *
	 * @param transform The transformation that should be executed.
	 */
	private void execute( Dependency transform )
	{
		if ( isDone(transform) )
			return;
		
		// Reaching a transform that is still in progress means the recursion looped back to it;
		// circularDependency ends the process.
		if ( isInProgress( transform ) )
			circularDependency( transform );

		
		inProgress( transform );

		// 
		// We need to resolve ALL of the dependencies of this before we can
		// evaluate this transformation.  These are the "requires" commitments of
		// the transformation.
		//
		for( Iterator dependencies = transform.getRequires().iterator(); dependencies.hasNext(); )
		{
			//
			// We need check to see if there are any unsatisfied dependencies out
			// there for each of our dependencies.  If there are, then we need to
			// evaluate them NOW.
			//
			String dependency = (String)dependencies.next();
			// A required name nobody satisfies is skipped silently, not reported.
			List dependants = (List)unsatisfied.get( dependency );
			if ( dependants != null )
			{
				//
				// Each transformation that had this as an unsatisfied dependency must
				// be satisfied at this time.  So, we need to recurse over each of those
				// transformations.  (Each of these transformations should be satisfied
				// by the time we get back from that call.
				//
				for( Iterator i = dependants.iterator(); i.hasNext(); )
					execute( (Dependency)i.next() );
				//
				// Now that we've resolved these dependants, we remove them from the
				// list. If they come up again, then we know that there was a
				// circularity of dependency (which gets caught at the top of this
				// routine).
				//
				unsatisfied.remove( dependency );
			}
		}

		//
		// We are now at the end of the recursive calls.  All the things that this
		// transformation depends on are ready to go.  We can now add ourselves to
		// the list.
		//
		resolvedTransformations.add( transform );
		done( transform );
	}

	/**
	 * Return true if the transformation has been finished. (used for circular
	 * dependency detection.)
	 */
	private boolean isDone( Dependency transform )
	{
		// Reference comparison works because only the DONE and INPROGRESS constants are ever
		// stored.
		return status.get( transform ) == DONE;
	}

	/**
	 * Return true if the transformation is currently in work. (used for circular
	 * dependency detection.)
	 */
	private boolean isInProgress( Dependency transform )
	{
		return status.get( transform ) == INPROGRESS;
	}

	/**
	 * Mark the transform as currently being evaluated (to signal circular
	 * dependency.)
	 */
	private void inProgress( Dependency transform ){
		status.put( transform, INPROGRESS );
	}

	/**
	 * Mark the transform as having been resolved.
	 */
	private void done( Dependency transform ){
		status.put( transform, DONE );
	}

	/**
	 * Display a circular dependency error and exit.
	 */
	private void circularDependency( Dependency transform )
	{
		System.out.println( "Error: " + transform + " depends on itself" );
		System.out.println( "Active transformations: " );
		for( Iterator i = status.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry  entry = (Map.Entry)i.next();
			if ( entry.getValue() == INPROGRESS )
				System.out.println( entry.getKey() );
		}
		// Terminates the JVM with status 1 rather than throwing CircularDependencyException.
		System.exit( 1 );
	}
}
