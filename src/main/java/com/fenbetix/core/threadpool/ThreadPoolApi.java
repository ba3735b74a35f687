package com.fenbetix.core.threadpool;

/**
 * This interface defines methods for using a thread pool. 
 */

public interface ThreadPoolApi 
{
	/**
	 * Starts the thread pool.
	 */ 
	public void start();


   /**
	* Stop all threads in this thread pool.
	*/

	public void shutdown();


	/**
	 * This method is used to set the maximum number of threads in the thread pool.
	 */		
	
	public void setMaxThreads(int max);

	
	/**
	 * This method is used to submit a task for execution.
	 * 
	 * @param task a task to be executed by this threadpool
	 */

	public void runIt(PoolTask task);

	/**
	 * Returns the number of busy (active) threads
	 * 
	 * @return the number of busy (active) threads
	 */

	public int getActiveThreadCount();
}
