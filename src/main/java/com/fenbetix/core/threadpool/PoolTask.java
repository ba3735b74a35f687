package com.fenbetix.core.threadpool;

/**
 * This interface is used to define tasks that are run in a Thread Pool.
 */

public interface PoolTask
{
	/**
	 * This method is invoked by threadPool to run it.  The argument
	 * is consistent with initData returned by getInitData method
	 *
	 * @param initData The list of initialization data to pass to the
	 * thread; returned by the getInitData method.  The implementor is
	 * responsible to cast the objects back to the appropriate class.
	 */

	public void runIt(Object initData[]);

	/**
	 * Returns the list of initialization data for this instance.
	 *
	 * @return the list of initialization data for this instance.
	 */

	public Object[] getInitData();
}
