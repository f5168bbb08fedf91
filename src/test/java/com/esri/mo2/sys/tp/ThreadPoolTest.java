package com.esri.mo2.sys.tp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolTest {

	@Test
	void tasksRunInOrderOfDependencyWithEvents() throws Exception {
		StringBuffer order = new StringBuffer();
		Set events = Collections.synchronizedSet(new HashSet());
		CountDownLatch completed = new CountDownLatch(2);
		ThreadPoolListener listener = new ThreadPoolListener() {
			public void created(ThreadPoolEvent e) {}
			public void destroyed(ThreadPoolEvent e) {}
			public void started(ThreadPoolEvent e) { events.add("started " + e.getTask().getName()); }
			public void completed(ThreadPoolEvent e) {
				events.add("completed " + e.getTask().getName());
				completed.countDown();
			}
		};
		ThreadPool pool = ThreadPool.get();
		pool.addThreadPoolListener(listener);
		CountDownLatch release = new CountDownLatch(1);
		Task first = task("first", order, release);
		Task second = task("second", order, null);
		pool.execute(first);
		pool.executeAfter(second, first);
		release.countDown();
		assertTrue(completed.await(5, TimeUnit.SECONDS));
		assertEquals("first second ", order.toString());
		java.lang.ref.Reference.reachabilityFence(listener);
		assertTrue(events.containsAll(java.util.Arrays.asList("started first", "completed first", "started second", "completed second")));
	}

	private static Task task(String name, StringBuffer order, CountDownLatch wait) {
		return new BaseTask() {
			public String getName() { return name; }
			public void run() {
				try {
					if (wait != null) wait.await();
				} catch (InterruptedException e) {
				}
				order.append(name).append(' ');
			}
		};
	}
}
