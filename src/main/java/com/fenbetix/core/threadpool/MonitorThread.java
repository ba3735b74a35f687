package com.fenbetix.core.threadpool;

/**
 * The MonitorThread class asks a thread pool to check its spare controllers
 * about every 60 seconds until it is terminated.
 */

public class MonitorThread implements Runnable
{
    //Thread that does all the work
    Thread 	thread;

    //Indicates that the system needs to be shutdown
    boolean terminated;
	private final ThreadPoolBase ownerPool;

	//Thread pool whose spare controllers are checked.
	ThreadPoolBase threadPool;

    //constructor
    MonitorThread(ThreadPoolBase pool, ThreadPoolBase threadPool)
    {
		this.ownerPool = pool;
        terminated = false;
		this.threadPool = threadPool;
        // The thread starts as soon as the object is built, so the first check runs about 60
        // seconds after construction.
        thread = new Thread(this);
        thread.setName("MonitorRunnable");
        thread.start();
    }

    public void run()
    {
        while(true)
        {
            try
            {
				// terminate notifies on this object, so shutdown wakes the wait early instead of
				// waiting out the full minute.
				synchronized(this)
				{
					//Wait 60 seconds between checks
					this.wait(60000);
				}
				// Checked after every wake-up, so no check runs once terminated is set.
				if (terminated) return;

				threadPool.checkSpareControllers();
            }
            catch(Throwable t)
            {
                // Catching Throwable keeps the monitor looping after any failed check.
                System.out.println(t);
                //the exception is printed and the loop goes on
            }
        }
    }
    
    public synchronized void terminate()
    {
            terminated = true;
            notify();
        }
}
