/*
 * Tests the shared ThreadPool from ThreadPool.get() and its Swing views. They cover dependent
 * tasks run with executeAfter, the listener's started and completed events, raising and lowering
 * the free thread count, a task that throws, and the panels that list the pool's threads and all
 * threads. Tasks come from the two task helpers and hold their worker on CountDownLatches until
 * the test releases them. Because the pool is shared, each test that changes the free thread count
 * puts it back, either at its end or in finally.
 */
package com.esri.mo2.sys.tp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
		// StringBuffer, because pool threads append to it.
		StringBuffer order = new StringBuffer();
		Set events = Collections.synchronizedSet(new HashSet());
		// Counts down once for each task's completed event.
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
		// The first task blocks on release, so it is still running when the second is made to
		// depend on it.
		Task first = task("first", order, release);
		Task second = task("second", order, null);
		pool.execute(first);
		pool.executeAfter(second, first);
		// Release comes only after both tasks are submitted, so the dependency is registered
		// before the first task can finish.
		release.countDown();
		assertTrue(completed.await(5, TimeUnit.SECONDS));
		assertEquals("first second ", order.toString());
		// Keeps the listener reachable up to this point, so it cannot be collected while its
		// events are still expected.
		java.lang.ref.Reference.reachabilityFence(listener);
		assertTrue(events.containsAll(java.util.Arrays.asList("started first", "completed first", "started second", "completed second")));
	}

	@Test
	void poolPanelShowsRunningTaskAndClearsIt() throws Exception {
		ThreadPoolPanel panel = new ThreadPoolPanel();
		CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
		String[] thread = new String[1];
		// The task records its thread's name, signals that it runs, then holds the thread until
		// released. That lets the panel be checked while the task is running.
		ThreadPool.get().execute(new BaseTask() {
			public String getName() { return "shown"; }
			public void run() {
				thread[0] = Thread.currentThread().getName();
				running.countDown();
				try { release.await(); } catch (InterruptedException e) {}
			}
		});
		assertTrue(running.await(30, TimeUnit.SECONDS), "a pool thread is free to run the task");
		// Rows follow threadNames; column 1 shows the running task's name.
		int row = panel.threadNames.indexOf(thread[0]);
		assertEquals("shown", panel.table.getValueAt(row, 1));
		release.countDown();
		// Polls up to 100 times at 50 ms until no thread is in use, so the row should by then be
		// cleared.
		for (int i = 0; i < 100 && ThreadPool.get().getInUse() > 0; i++) Thread.sleep(50);
		assertEquals("", panel.table.getValueAt(row, 1));
	}

	@Test
	void threadStartedWhilePanelIsBuiltHasOneRow() throws Exception {
		ThreadPool pool = ThreadPool.get();
		int free = pool.getFreeThreadCount();
		// The private listeners object is reached by reflection so that the test can hold its
		// monitor.
		java.lang.reflect.Field f = ThreadPool.class.getDeclaredField("listeners");
		f.setAccessible(true);
		CountDownLatch announced = new CountDownLatch(1);
		ThreadPoolListener after = new ThreadPoolListener() {
			public void created(ThreadPoolEvent e) { announced.countDown(); }
			public void destroyed(ThreadPoolEvent e) {}
			public void started(ThreadPoolEvent e) {}
			public void completed(ThreadPoolEvent e) {}
		};
		ThreadPoolPanel panel;
		// the new worker announces itself only once the panel has listed it
		synchronized (f.get(pool)) {
			// The panel is built after the extra worker is requested. It may therefore list the
			// worker and then also receive its created event; the check below requires a single
			// row per name.
			pool.setFreeThreadCount(free + 1);
			panel = new ThreadPoolPanel();
			pool.addThreadPoolListener(after);
		}
		// The after listener is added last, so its created event shows that the announcement
		// reached the listeners.
		assertTrue(announced.await(5, TimeUnit.SECONDS));
		java.lang.ref.Reference.reachabilityFence(after);
		// A duplicate name makes the set smaller than the list; the list is printed as the
		// message.
		assertEquals(new HashSet(panel.threadNames).size(), panel.threadNames.size(), panel.threadNames.toString());
		pool.setFreeThreadCount(free);
	}

	@Test
	void aBusyWorkerLetGoLeavesThePoolTabAfterItsTask() throws Exception {
		ThreadPool pool = ThreadPool.get();
		int free = pool.getFreeThreadCount();
		ThreadPoolPanel panel = new ThreadPoolPanel();
		// One count per free thread; every busy task waits on the same release.
		CountDownLatch running = new CountDownLatch(free), release = new CountDownLatch(1);
		for (int i = 0; i < free; i++)
			pool.execute(task("busy", new StringBuffer(), running, release));
		assertTrue(running.await(30, TimeUnit.SECONDS), "every free thread runs a task");
		// fewer free threads while all are busy: the pool lets a busy worker go
		pool.setFreeThreadCount(free - 1);
		release.countDown();
		Set names = new HashSet();
		try {
			// Up to 100 passes, 50 ms apart: each pass rebuilds the pool's current thread names
			// and stops once the panel lists the same set.
			for (int i = 0; i < 100; i++, Thread.sleep(50)) {
				names.clear();
				for (int j = 0; j < pool.size(); j++) names.add(pool.getThreadName(j));
				if (new HashSet(panel.threadNames).equals(names)) break;
			}
			// Once the loop ends, names holds the last snapshot, so a failure shows both sets.
			assertEquals(names, new HashSet(panel.threadNames));
		} finally {
			pool.setFreeThreadCount(free);
		}
	}

	@Test
	void queuedTasksStartWhenTheFreeThreadsGrow() throws Exception {
		ThreadPool pool = ThreadPool.get();
		int free = pool.getFreeThreadCount();
		// Six tasks more than there are free threads, and one count for every task that starts.
		CountDownLatch running = new CountDownLatch(free + 6), release = new CountDownLatch(1);
		try {
			for (int i = 0; i < free + 6; i++)
				pool.execute(task("queued", new StringBuffer(), running, release));
			// Waits until every free thread is busy, so the six extra tasks are left queued.
			for (int i = 0; i < 100 && pool.getInUse() < free; i++) Thread.sleep(50);
			// six more free threads: the six queued tasks start on the new workers
			pool.setFreeThreadCount(free + 6);
			assertTrue(running.await(5, TimeUnit.SECONDS), running.getCount() + " queued tasks not started");
		} finally {
			// Release comes first so that no worker stays blocked while the test waits for the
			// in-use count to drop and restores the thread count.
			release.countDown();
			for (int i = 0; i < 100 && pool.getInUse() > 0; i++) Thread.sleep(50);
			pool.setFreeThreadCount(free);
		}
	}

	@Test
	void aTaskEndingInAnErrorStillReleasesItsDependent() throws Exception {
		ThreadPool pool = ThreadPool.get();
		int free = pool.getFreeThreadCount();
		CountDownLatch release = new CountDownLatch(1), ran = new CountDownLatch(1);
		Thread[] worker = new Thread[1];
		// Records its worker, waits for release and then throws, so the dependent task is queued
		// while this one is still running.
		Task failing = new BaseTask() {
			public String getName() { return "failing"; }
			public void run() {
				worker[0] = Thread.currentThread();
				try { release.await(); } catch (InterruptedException e) {}
				throw new AssertionError("the task fails");
			}
		};
		// one worker more, as the error ends the worker that runs the failing task
		pool.setFreeThreadCount(free + 1);
		try {
			pool.execute(failing);
			// The dependent task counts down ran as it starts; a null wait means it never blocks.
			pool.executeAfter(task("after", new StringBuffer(), ran, null), failing);
			release.countDown();
			assertTrue(ran.await(5, TimeUnit.SECONDS), "the task after a failed one never runs");
		} finally {
			// Waits up to five seconds for the failing worker to end before the thread count is
			// restored.
			if (worker[0] != null) worker[0].join(5000);
			ThreadPool.get().setFreeThreadCount(free);
		}
	}

	@Test
	void allTabTellsItsTableOfTheThreadsListedAgain() throws Exception {
		AllThreadPanel panel = new AllThreadPanel();
		// The table is the view of the scroll pane, which is the panel's first component.
		javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) panel.getComponent(0)).getViewport().getView();
		CountDownLatch told = new CountDownLatch(1);
		table.getModel().addTableModelListener(e -> told.countDown());
		panel.setDelay(10);
		panel.setVisible(true);
		try {
			// a thread gone and another come leave the count as it was: only the event repaints the rows
			assertTrue(told.await(5, TimeUnit.SECONDS), "the table is never told that its rows were listed again");
		} finally {
			panel.setVisible(false);
		}
	}

	@Test
	void allTabStopsListingWhileItsDialogIsClosedAndListsAgainWhenShown() throws Exception {
		ThreadDialog dialog = new ThreadDialog();
		AllThreadPanel panel = (AllThreadPanel) ((javax.swing.JTabbedPane) dialog.getContentPane().getComponent(0)).getComponentAt(0);
		javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) panel.getComponent(0)).getViewport().getView();
		// A one-element array, so that the listener lambda sees a latch that is replaced later.
		CountDownLatch[] told = { new CountDownLatch(1) };
		table.getModel().addTableModelListener(e -> told[0].countDown());
		panel.setDelay(10);
		try {
			javax.swing.SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
			assertTrue(told[0].await(5, TimeUnit.SECONDS), "the threads are listed while the dialog is shown");
			// the frame's close control hides the dialog
			javax.swing.SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING)));
			// Swapped on the event thread after events already queued there, so a model event
			// fired before the close counts down only the old latch.
			javax.swing.SwingUtilities.invokeAndWait(() -> told[0] = new CountDownLatch(1));
			// No table event may come in the 300 ms while the dialog is closed.
			assertFalse(told[0].await(300, TimeUnit.MILLISECONDS), "the threads are still listed while the dialog is closed");
			javax.swing.SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
			assertTrue(told[0].await(5, TimeUnit.SECONDS), "the threads are not listed again once the dialog is shown");
		} finally {
			// In finally so that the dialog is disposed even when an assertion fails.
			dialog.dispose();
		}
	}

	/**
	 * Counts down started as it begins, then runs the plain task: it waits on wait and appends its
	 * name.
	 */
	private static Task task(String name, StringBuffer order, CountDownLatch started, CountDownLatch wait) {
		return new BaseTask() {
			public String getName() { return name; }
			public void run() {
				started.countDown();
				task(name, order, wait).run();
			}
		};
	}

	/**
	 * Waits on wait unless it is null; an interrupt ends the wait early, and the name and a space
	 * are appended either way.
	 */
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
