/*
 * Tests ThreadPool with PoolTask objects built by task(). Each task records the first value of its
 * init data, waits on a release latch, then counts down a done latch. One test checks that a
 * single-thread pool runs three tasks in submission order with their own data and refuses work
 * after shutdown. The other checks that runIt blocks while the only thread is busy.
 */
package com.fenbetix.core.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

	/**
	 * The task exposes data only through getInitData, and runIt reads the array it is passed, so
	 * seen shows what the pool handed over.
	 */
	static PoolTask task(Object data, List<Object> seen, CountDownLatch done, CountDownLatch release) {
		return new PoolTask() {
			public Object[] getInitData() {
				return new Object[] {data};
			}

			public void runIt(Object[] initData) {
				seen.add(initData[0]);
				try {
					// Waits at most five seconds, and returns at once for a latch already at zero.
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				done.countDown();
			}
		};
	}

	/** Each task runs with its own init data, also when a pool thread is reused. */
	@Test
	public void poolRunsTasksWithTheirOwnInitData() throws Exception {
		ThreadPool pool = new ThreadPool();
		pool.setMaxThreads(1);
		pool.start();
		List<Object> seen = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch done = new CountDownLatch(3);
		// A latch already at zero lets every task finish without waiting.
		CountDownLatch go = new CountDownLatch(0);
		for (int i = 0; i < 3; i++) {
			pool.runIt(task(i, seen, done, go));
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// With one thread, the tasks run one after another in the order they were submitted.
		assertEquals(List.of(0, 1, 2), seen);
		pool.shutdown();
		assertThrows(IllegalStateException.class, () -> pool.runIt(task(3, seen, done, go)));
	}

	/** At maxThreads busy threads, runIt waits until a task returns. */
	@Test
	public void fullPoolBlocksSubmitterUntilAThreadIsFree() throws Exception {
		ThreadPool pool = new ThreadPool();
		pool.setMaxThreads(1);
		pool.start();
		List<Object> seen = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(2);
		pool.runIt(task("first", seen, done, release));
		Thread submitter = new Thread(() -> pool.runIt(task("second", seen, done, release)));
		submitter.start();
		// After 300 ms the submitter should still be inside runIt, held there by the one busy
		// thread.
		submitter.join(300);
		assertTrue(submitter.isAlive());
		assertEquals(1, pool.getActiveThreadCount());
		// Releasing the first task frees the thread, so the submitter's runIt can return.
		release.countDown();
		submitter.join(5000);
		assertFalse(submitter.isAlive());
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("first", "second"), seen);
		pool.shutdown();
	}
}
