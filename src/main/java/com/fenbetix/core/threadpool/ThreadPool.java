package com.fenbetix.core.threadpool;

/**
 * Thread pool that reports the number of its busy threads.
 */

public class ThreadPool extends ThreadPoolBase implements ThreadPoolApi 
{
	public static int 	poolCount;

	public int getActiveThreadCount()
	{
		// Reads the busy count kept by ThreadPoolBase without taking any lock here.
		return currentThreadsBusy;
	}
}
