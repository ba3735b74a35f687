package com.fenbetix.core.concurrent;

import com.fenbetix.core.threadpool.ThreadPoolApi;

/**
 * A thread pool that reports its busy threads: the same contract as {@link ThreadPoolApi}, under
 * its concurrent name.
 */
public interface ThreadPoolMonitor extends ThreadPoolApi
{
}
