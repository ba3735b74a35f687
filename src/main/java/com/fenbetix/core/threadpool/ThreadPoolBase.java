package com.fenbetix.core.threadpool;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Base of the thread pools: keeps spare worker threads, hands each submitted task to an idle one,
 * and blocks the caller while all maxThreads threads are busy. A MonitorThread trims the idle
 * threads down to maxSpareThreads about every minute.
 */
public class ThreadPoolBase
{
	/** Default maximum number of threads. */
	public static final int MAX_THREADS = 200;
	/** Default number of idle threads kept ready. */
	public static final int MIN_SPARE_THREADS = 4;
	/** Default maximum number of idle threads left by checkSpareControllers. */
	public static final int MAX_SPARE_THREADS = 50;

	protected int maxThreads = MAX_THREADS;
	protected int minSpareThreads = MIN_SPARE_THREADS;
	protected int maxSpareThreads = MAX_SPARE_THREADS;

	/** Number of threads the pool owns, busy or idle. */
	protected int currentThreadCount;
	protected int currentThreadsBusy;
	protected boolean stopThePool;

	/** The ActiveThreads that are running a task. */
	protected Collection activeThreads = new HashSet();

	private LinkedList idleThreads = new LinkedList();
	private MonitorThread monitor;
	private int threadNumber;

	/**
	 * Starts the pool with minSpareThreads idle threads and its monitor.
	 */
	public synchronized void start()
	{
		stopThePool = false;
		for (int i = 0; i < minSpareThreads && currentThreadCount < maxThreads; i++)
		{
			newThread();
		}
		monitor = new MonitorThread(this, this);
	}

	/**
	 * Stops the pool: idle threads end now, busy threads when their task returns.
	 */
	public synchronized void shutdown()
	{
		if (stopThePool) return;
		stopThePool = true;
		if (monitor != null)
		{
			monitor.terminate();
			monitor = null;
		}
		while (!idleThreads.isEmpty())
		{
			((ActiveThread) idleThreads.removeFirst()).terminate();
			// Busy threads are counted down later, in returnController.
			currentThreadCount--;
		}
		// Wakes callers waiting in runIt so they see stopThePool and throw.
		notifyAll();
	}

	public synchronized void setMaxThreads(int max)
	{
		maxThreads = max;
		// Wakes waiting callers so a raised limit lets them start threads.
		notifyAll();
	}

	/**
	 * Runs the task in a pool thread, waiting while all maxThreads threads are busy.
	 * @exception IllegalStateException if the pool is stopped
	 */
	public void runIt(PoolTask task)
	{
		if (task == null) throw new NullPointerException("No task to run");
		ActiveThread t;
		synchronized (this)
		{
			// Starts a thread while below maxThreads, else waits for returnController's notify;
			// the loop rechecks after every wake-up.
			while (idleThreads.isEmpty())
			{
				if (stopThePool) throw new IllegalStateException("Thread pool is stopped");
				if (currentThreadCount < maxThreads)
				{
					newThread();
				}
				else
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						throw new IllegalStateException("Interrupted while waiting for a thread");
					}
				}
			}
			// Needed when idle threads existed on entry and the loop never ran.
			if (stopThePool) throw new IllegalStateException("Thread pool is stopped");
			t = (ActiveThread) idleThreads.removeFirst();
			currentThreadsBusy++;
			activeThreads.add(t);
		}
		// Outside the pool lock; t has already left idleThreads, so no other caller can be handed
		// it.
		t.runIt(task);
	}

	/**
	 * Ends idle threads beyond maxSpareThreads. Called by the MonitorThread.
	 */
	synchronized void checkSpareControllers()
	{
		while (!stopThePool && idleThreads.size() > maxSpareThreads)
		{
			((ActiveThread) idleThreads.removeLast()).terminate();
			currentThreadCount--;
		}
	}

	/**
	 * Takes back a thread whose task has returned.
	 */
	synchronized void returnController(ActiveThread t)
	{
		activeThreads.remove(t);
		currentThreadsBusy--;
		if (stopThePool)
		{
			t.terminate();
			currentThreadCount--;
			return;
		}
		// Added at the front while trimming takes from the back, so recently used threads are
		// reused first.
		idleThreads.addFirst(t);
		notify();
	}

	private void newThread()
	{
		idleThreads.addLast(new ActiveThread(this, getClass().getName() + "-" + (++threadNumber)));
		currentThreadCount++;
	}
}
