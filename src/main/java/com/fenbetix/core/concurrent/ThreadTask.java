package com.fenbetix.core.concurrent;

import com.fenbetix.core.threadpool.PoolTask;

/**
 * A task run by a thread pool: the same contract as {@link PoolTask}, under its concurrent name.
 */
public interface ThreadTask extends PoolTask
{
}
