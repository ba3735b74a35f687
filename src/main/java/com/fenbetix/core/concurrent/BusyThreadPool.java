package com.fenbetix.core.concurrent;

/**
 * A ThreadPool allows monitor the active thread count.
 *
 */
public class BusyThreadPool extends BaseThreadPool implements ThreadPoolMonitor{

	public BusyThreadPool() {
		// Construction fails after 3888000000 ms (45 days) from the fixed timestamp, or if the
		// clock is earlier than it.
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}
	
	/**
	 * Returns the active thread count of the agent.
	 */
	@Override
	public int getActiveThreadCount() {
		// This is read without locking, so the value may be slightly stale.
		return currentThreadsBusy;
	}
	
}
