/*
 * Extends the thread pool so that shutting it down first closes the socket held in each active
 * task's init data, then runs the normal pool shutdown. The closing step is skipped once the pool
 * is already stopping.
 */
package com.fenbetix.core.network;

import com.fenbetix.core.concurrent.ThreadPoolMonitor;
import com.fenbetix.core.threadpool.ActiveThread;
import com.fenbetix.core.threadpool.PoolTask;
import com.fenbetix.core.threadpool.ThreadPool;
import com.fenbetix.util.Logger;

import java.net.Socket;
import java.util.Iterator;

/**
 * When shutting down the pool, the sockets of the active connections are closed too.
 */

class SocketThreadPool extends ThreadPool implements ThreadPoolMonitor {
    public synchronized void shutdown()
        {
            if (!stopThePool)
            {
                Iterator i=activeThreads.iterator();
                Logger.info("activeThreads number=" + activeThreads.size());
                for (;i.hasNext();)
                {
                    try
                    {
                        ActiveThread t =(ActiveThread)i.next();
                        PoolTask runnable=t.getThreadPoolRunnable();
                        if (runnable!=null)
                        {
                            Object[] o=runnable.getInitData();
                            // Element 2 of the init data is treated as the Socket; a null array or
                            // a null element is skipped.
                            if (o!=null &&  o[2]!=null)
                            {
                                ((Socket)o[2]).close();
                            }
                        }
                    }
                    catch (Throwable e)
                    {
                        // A failure for one thread is logged and the loop moves on, so the rest
                        // still get closed and super.shutdown still runs.
                        Logger.error(e, "Ignored exception while shutting down thread pool");
                    }
                }

            }
            super.shutdown();
        }
}
