package com.fenbetix.core.threadpool;

import com.fenbetix.util.Logger;

/**
 * A worker thread of a ThreadPoolBase. It waits for a task, runs it with the task's own init data,
 * then goes back to the pool.
 */
public class ActiveThread implements Runnable
{
	private final ThreadPoolBase pool;
	private volatile PoolTask task;
	private boolean shouldTerminate;

	ActiveThread(ThreadPoolBase pool, String name)
	{
		this.pool = pool;
		Thread thread = new Thread(this, name);
		// Daemon, so idle workers never keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Returns the task this thread is running, or null when it is idle.
	 */
	public PoolTask getThreadPoolRunnable()
	{
		return task;
	}

	synchronized void runIt(PoolTask t)
	{
		task = t;
		notify();
	}

	synchronized void terminate()
	{
		shouldTerminate = true;
		notify();
	}

	public void run()
	{
		while (true)
		{
			PoolTask t;
			synchronized (this)
			{
				while (task == null && !shouldTerminate)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						// keep waiting for a task or the end
					}
				}
				// Termination wins over a task handed in at the same time; that task is not run.
				if (shouldTerminate) return;
				t = task;
			}
			try
			{
				// Every task carries its own init data, e.g. its socket, so it is read per task.
				t.runIt(t.getInitData());
			}
			catch (Throwable e)
			{
				Logger.error(e, "Exception in pooled task");
			}
			// Cleared before the thread goes back: once returned, runIt may set a new task at
			// once, and clearing afterwards would lose it.
			task = null;
			pool.returnController(this);
		}
	}
}
