/*
 * Creates threads for a ThreadFactory user, naming each with a fixed name and a counter.
 */
package com.fenbetix.core.concurrent;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * Creates threads named name-1, name-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {
	private final String name;
	private int count = 0;

	public NamedThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public synchronized Thread newThread(Runnable command) {
		// Synchronized, so concurrent callers never share a number; name "io" gives io-1, then
		// io-2.
		return new Thread(command, name + "-" + (++count));
	}
}
