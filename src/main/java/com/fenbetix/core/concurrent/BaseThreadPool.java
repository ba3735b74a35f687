package com.fenbetix.core.concurrent;

import com.fenbetix.core.threadpool.ThreadPoolBase;

/**
 * The pool base under its concurrent name; the pool itself is {@link ThreadPoolBase}.
 */
public class BaseThreadPool extends ThreadPoolBase
{
}
