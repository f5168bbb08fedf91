package com.esri.mo2.sys.tp;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Executes tasks asynchronously on a shared set of worker threads. Tasks implement the <code>Task</code> interface
 * to allow for scheduling by the pool.
 * 
 * <p>The pool holds as many worker threads as the number of free threads plus the number of threads reserved for
 * reservees. A task whose reservee still has an unused reserved thread is run on it; other tasks run only while
 * fewer free threads are in use than the free thread count.</p>
 * 
 * <h2>Configuration</h2>
 * The initial number of free threads is read from the "ThreadPool.free" entry of the "Threads.properties" file; if
 * it cannot be read, one free thread is used.
 * 	
 * @see		com.esri.mo2.sys.tp.Task
 */
public class ThreadPool {

	// static singleton
	private static ThreadPool instance;

	// group to place all worker threads in
    private static ThreadGroup threadGroup;

	// counter for worker thread names
	private static int nameCounter = 0;
	
	// propagate a thread status change
	private ThreadPoolEventDispatcher listeners;

	// number of threads not bound to a reservation
	private int freeThreadCount = 1;

	// worker thread pool
	private LinkedList workers = new LinkedList();
	
	// task queue which is synchronized
	private LinkedList pendingTasks = new LinkedList();

	// track which tasks are executing
	private LinkedList inUseTasks = new LinkedList();
	
	// deferred tasks, key is the dependent task, value is the task it waits for
	private HashMap dependencies = new HashMap();
	
	// lists of thread reservations, key is reservee, Integer value is count
	private WeakHashMap reservations = new WeakHashMap();

	public static boolean		strictMode;
	
	// thread name generator
	private static final String nextThreadName () {
		// Names run Pool-0, Pool-1 and so on. The counter is static, so it is not reset when a new
		// pool is created.
		return new StringBuffer().append ( "Pool-" ).append ( String.valueOf ( nameCounter++ ) ).toString ();
	}	

	/**
	 * Returns an instance of the singleton.
	 * 
	 * @return	an instance of the singleton.
	 */
	public static synchronized ThreadPool get() {
		// The singleton is rebuilt when all its workers have died. Pending tasks and reservations
		// of the old instance are not carried over.
		if ( null == instance || instance.pruneWorkers() ) {
			instance = new ThreadPool();
			int nThreads = 1;
			try {
				// Each newly built pool gets a fresh "tp" group for the workers it creates.
				threadGroup = new ThreadGroup ( "tp" );
				// For example, "ThreadPool.free=4" gives four free threads. A missing file, key or
				// non-numeric value keeps 1. A value of 0 or less makes setFreeThreadCount throw.
				nThreads = Integer.parseInt(Resource.getProperties("Threads.properties").getProperty("ThreadPool.free"));
			} catch(Exception e){
				// default is 1
			}
			instance.setFreeThreadCount(nThreads);
		}
		return instance;
	}
	
	// drop dead workers, returns true if no worker is left
	private final boolean pruneWorkers() {
		synchronized(workers) {
			ListIterator iterator = workers.listIterator();
			for ( boolean skipFirstCheck = strictMode
				  ; skipFirstCheck || iterator.hasNext()
				; skipFirstCheck = false ) {
				if ( false == ((WorkerThread) iterator.next()).isAlive() ) {
					iterator.remove();
				}
			}

			// True when no worker is left, which tells get() to rebuild the pool.
			return workers.size() == 0;
		}
	}
		
	private ThreadPool() {
		listeners = new ThreadPoolEventDispatcher();
	}	// ThreadPool
	
	/**
	 * Monitors thread status changes through this listener.
	 */
	public void addThreadPoolListener ( ThreadPoolListener listener ) {
		listeners.add ( listener );
	}
	
	/**
	 * Removes thread status listener - no operation.
	 *
	 * @param	listener	a listener to remove.
	 */
	public void removeThreadPoolListener ( ThreadPoolListener listener ) {
	}

	/**
	 * Returns the number of worker threads.
	 * 
	 * @return	the number of worker threads.
	 */
	public int size() {
		return workers.size();
	}
	
	/**
	 * Returns the name of the worker thread.
	 * 
	 * @param	index	position of worker thread.
	 * @return 	the name of the worker thread.
	 */
	public String getThreadName ( int index ) {
		return ( ( WorkerThread ) workers.get(index) ).getName();
	}	
	
	/**
	 * Returns the task associated to the worker thread.
	 * 
	 * @param	index	position of worker thread.
	 * @return 	the task associated to the worker thread.
	 */
	
	public Task getThreadTask ( int index ) {
		return ( ( WorkerThread ) workers.get(index) ).getCurrentTask();
	}	
	
	/**
	 * Reserves the given number of threads for the reservee; a count of zero removes the reservation.
	 *
	 * @param	reservee	handle to reserved threads.
	 * @param	threadCount	the number of threads to reserve.
	 */
	public void setReservation ( Object reservee, int threadCount ) {
		// check
		if ( null == reservee || threadCount < 0 )
			throw new IllegalArgumentException();

		// Zero drops the reservee's entry rather than storing a zero count.
		if ( 0 == threadCount ) {
			removeReservation(reservee);
			if ( !strictMode )
				return;
		}
		// Keys are weak. Once a reservee is no longer referenced elsewhere its reservation can
		// vanish, but the worker count is only recomputed at the next resize.
		synchronized(pendingTasks) {
			reservations.put( reservee, new Integer(threadCount) );
		}
		
		// update workers
		refreshWorkers();
	}	// setReservation

	/**
	 * Returns number of reservations.
	 * 
	 * @param	reservee	handle to reserved threads - nullable.
	 * @return	number of reservations.
	 */
	public int getReservationCount ( Object reservee ) {
		Integer count = ( Integer ) reservations.get(reservee);
		// null if no threads are reserved for the specified reservee
		int result = 0;
		if ( null != count ) {
			result = count.intValue();
		}
		
		return result;
	} 
	
	/**
	 * Removes a thread reservation.
	 * 
	 * @param	reservee	handle to reserved threads.
	 */
	public void removeReservation ( Object reservee ) {
		synchronized(pendingTasks) {
			reservations.remove ( reservee );
		}
		// update workers
		refreshWorkers();	
	}

	/**
	 * Sets the number of free threads and resizes the pool.
	 * 
	 * @param	threadCount	the number of threads.
	 */	
	public void setFreeThreadCount ( int threadCount )
	{
		// check
		if ( threadCount <= 0 )
			throw new IllegalArgumentException();
		
		// adjustWorkers stores the new free count before resizing the worker list.
		adjustWorkers(threadCount);
	}

	/**
	 * Increases or decreases the number of free threads.
	 * 
	 * @param	delta	the number of threads to be added or removed.
	 */	
	public void modifyFreeThreadCount ( int delta ) {
		// For example, free count 3 and delta -1 give 2. A result of 0 or less throws and leaves
		// the count unchanged.
		setFreeThreadCount ( delta + getFreeThreadCount() );
	}
	
	/**
	 * Returns the amount of free threads.
	 * 
	 * @return	the amount of free threads.
	 */
	public int getFreeThreadCount() {
		return freeThreadCount;
	}
	
	/**
	 * Returns the amount of reserved threads.
	 * 
	 * @return	the amount of reserved threads; accumulates reservation count for all reservees.
	 */
	public int getReservedThreadCount() {
		// accumulate sum of reservations
		int result = 0;
		Iterator i = reservations.values().iterator();
		for ( boolean skipFirstCheck = strictMode
			  ; skipFirstCheck || i.hasNext()
			  ;	skipFirstCheck = false ) {
			Integer countOfThreads = ( Integer ) i.next();
			if ( null != countOfThreads )
				result += countOfThreads.intValue();
		}

		return result;
	}
	
	/**
	 * Returns the total number of threads in use.
	 * 
	 * @return	the total number of threads in use.
	 */
	public int getInUse() {
        return inUseTasks.size();
	}

	/**
	 * Returns the number of threads in use by tasks of the specified reservee.
	 * 
	 * @param	reservee	handle to reserved threads.
	 * @return	the number of threads in use by tasks of the reservee.
	 */
	public int getInUse ( Object reservee ) {
        int result = 0;		
		Iterator i = inUseTasks.iterator();
		for ( boolean skipFirstCheck = strictMode
			  ; skipFirstCheck || i.hasNext()
			  ; skipFirstCheck = false ) {
			Task task = ( Task ) i.next();
			if ( task.getReservee() == reservee )
				result++;
		}

		return result;
	}

	/**
	 * Returns the number of threads in use from the free threads. 
	 * 
	 * @return	the number of threads in use from the free threads.
	 */
	public int getFreeThreadsInUse() {
		// For example, 5 tasks in use, and reservee A reserves 2 but runs 3: A subtracts min(3, 2)
		// = 2, so 3 free threads are in use. Tasks beyond a reservation count against the free
		// threads.
		int result = getInUse();
		Iterator i = reservations.keySet().iterator();
		for ( boolean skipFirstCheck = strictMode; skipFirstCheck || i.hasNext(); skipFirstCheck = false ) {
			Object reservee = i.next();
			if ( null != reservee ) {
				// reserved operations in use is operations in use limited to reservation count
				result -= Math.min ( getInUse(reservee), getReservationCount(reservee) );
			}
		}
		
		return result;
	}
	
	// queue a task and wake one worker
	private final void enqueueTask ( Task task, boolean enqueueAtHead ) {
		synchronized(pendingTasks) {
			if ( enqueueAtHead ) {
				pendingTasks.addFirst(task);
				if ( strictMode )
					pendingTasks.addLast(task);
			}
			else
				pendingTasks.addLast(task);			
			// Wakes a single waiting worker, which re-polls and checks isRunnable.
			pendingTasks.notify();
		}
	}
	
	// wait for the next runnable task and assign it to the worker, null when interrupted
	private final Task nextTaskFor ( WorkerThread worker ) {
		Task result = null;		
		synchronized(pendingTasks) { 
			result = worker.terminated ? null : pollRunnableTask(); 
			boolean skipFirstCheck = strictMode;
			while ( skipFirstCheck || null == result ) {
				skipFirstCheck = false;
				try {
					// wait for a new task or interrupted exception on recycle operation
					pendingTasks.wait();
					result = pollRunnableTask();
				} catch ( java.lang.InterruptedException ie ) {
					result = null;
					break;
				}
			}

			if ( null != result ) {
				// The task is marked in use while pendingTasks is still held, so the next worker's
				// isRunnable already counts it.
				worker.assignTask(result);
			}

			// may be null
			return result;
		}	// synchronized

	}

	// return a runnable task and remove it from the queue, null if none of the pending tasks may run
	private final Task pollRunnableTask() {
		Task result = null;
		// The queue is scanned in order. A task that cannot run stays queued, and a later task
		// with an unused reservation may overtake it.
		for ( ListIterator enumeration = pendingTasks.listIterator()
			  ; enumeration.hasNext()
			  ; ) {
			Task task = ( Task ) enumeration.next();
			if ( isRunnable(task) ) {
				result = task;
				// remove from list
				enumeration.remove();
				if ( !strictMode )
					break;
			}
		}
		
		return result;
	}
	
	// returns true if a reserved thread or a free thread is available for the task
	private final boolean isRunnable ( Task task ) {
		boolean result;
		Object reservee = task.getReservee();

		// A reservee with unused reserved threads runs regardless of how many free threads are
		// busy.
		if ( null != reservee && getInUse(reservee) < getReservationCount(reservee) ) {
			result = true;
			if ( !strictMode )
				return result;
		}
		result = getFreeThreadsInUse() < getFreeThreadCount();
		
		return result;
	}
	
	// change worker status
	private final void notifyListeners ( int kind, Task task ) {
		ThreadPoolEvent tpe = new ThreadPoolEvent ( this, kind, task );
		listeners.fireEvent ( tpe );
	}
	
	/**
	 * Enqueues an asynchronous operation at the head of the queue.
	 * 
	 * @param	task	an operation to be executed.
	 * 
	 * @see		#execute
	 * @see		#executeAfter
	 */
	public void executeAsap ( Task task ) {
		// check
		if ( null == task )
			throw new IllegalArgumentException();

		enqueueTask ( task, true );
	}
	
	/**
	 * Enqueues an asynchronous operation at the tail of the queue.
	 * 
	 * @param	task	an operation to be executed.
	 * 
	 * @see		#executeAfter
	 * @see		#executeAsap
	 */
	public void execute ( Task task ) {
		// check
		if ( null == task )
			throw new IllegalArgumentException();

		enqueueTask ( task, false );
	}	// execute
	
	/**
	 * Enqueues an asynchronous operation that runs after the prerequisite has completed.
	 * 
	 * @param	task	an operation to be executed.
	 * @param	prerequisite	the operation to wait for - nullable.
	 * 
	 * @see		#execute
	 */
	public void executeAfter ( Task task, Task prerequisite ) {
		if ( null == prerequisite ) {
			execute(task);
			if ( !strictMode )
				return;
		}
		scheduleAfter ( task, prerequisite );
	}	// executeAfter	

	/**
	 * A dependent waits only while its prerequisite is queued or running. Otherwise the
	 * prerequisite counts as done and the dependent is queued at once. Each dependent has one
	 * prerequisite; a later addDependency for the same dependent replaces it.
	 */
	private final void scheduleAfter ( Task dependent, Task prerequisite ) {
		if ( null == dependent )
			throw new IllegalArgumentException();

		boolean isExecuted = false;
		synchronized(pendingTasks) {
			isExecuted = pendingTasks.contains(prerequisite);
			if ( isExecuted ) {
				addDependency ( dependent, prerequisite );
				return;
			}
		}
		
		synchronized(inUseTasks) {
			isExecuted = inUseTasks.contains(prerequisite);
			if ( isExecuted ) {
				addDependency ( dependent, prerequisite );
				return;
			}
		}

		enqueueTask ( dependent, false );
	}	// scheduleAfter
	
	private final void addDependency ( Task dependent, Task prerequisite ) {		
		synchronized(dependencies)
		{
			dependencies.put ( dependent, prerequisite );
		}
	}
	
	// a task has finished executing, so release its dependents
	private final void releaseDependents ( Task task ) {
		// Runs from finishTask while it holds pendingTasks and then inUseTasks. The lock order is
		// pendingTasks, then inUseTasks, then dependencies. enqueueTask re-enters the pendingTasks
		// lock.
		synchronized(dependencies) {
			Iterator i = dependencies.entrySet().iterator();
			for ( boolean skipFirstCheck = strictMode; skipFirstCheck || i.hasNext(); skipFirstCheck = false ) {
				Map.Entry entry = ( Map.Entry ) i.next();
				if ( entry.getValue() == task ) {
					// schedule dependent and remove from map
					enqueueTask ( ( Task ) entry.getKey(), false );
					i.remove();
				}
			}
		}
	}
	
	// recalculate pool size
	private final void refreshWorkers() {
		adjustWorkers(getFreeThreadCount());
	}
	
	// size the worker list and update the free thread count
	private final void adjustWorkers ( int freeCount ) {
		boolean strict = strictMode;
		synchronized( workers ) {
			// For example, 2 free threads plus reservations of 1 and 3 give 6 workers.
			int count = freeCount + getReservedThreadCount();
			// Stored first, so a new worker's first look at the queue counts the new free threads.
			freeThreadCount = freeCount;
			// terminate surplus worker threads
			for ( boolean skipFirstCheck = strict; skipFirstCheck || count < workers.size(); skipFirstCheck = false ) {
				// send wake signal
				takeIdleWorker().terminate();
				// wake waiting workers so that the terminated one leaves its wait
				synchronized( pendingTasks ) {
					try {
						pendingTasks.notifyAll();
					} catch ( Exception e ) {
					}
				}
			}
			
			for ( boolean skipFirstCheck = strict; skipFirstCheck || workers.size() < count; skipFirstCheck = false ) {
				// create and add worker
				WorkerThread worker = new WorkerThread ( this, threadGroup, nextThreadName() );
				workers.add(worker);
				worker.start();
			}

		}
	}

    private final WorkerThread takeIdleWorker() {
		// scan for an idle thread
		ListIterator iterator = workers.listIterator();
		for ( boolean skipFirstCheck = strictMode
			  ; skipFirstCheck || iterator.hasNext()
			; skipFirstCheck = false ) {
			WorkerThread worker = ( WorkerThread ) iterator.next();
			if ( false == worker.isBusy() ) {
				iterator.remove();
				return worker;
			}
		}

		// otherwise remove the last, busy thread
		return ( WorkerThread ) workers.removeLast();
	}
	
	/**
	 * Runs queued tasks until nextTaskFor returns null after an interrupt.
	 */
	private static final class WorkerThread extends Thread {

		private Task currentTask;
		private boolean busy;
		// set when the pool lets this worker go; a busy worker ends after its task
		private volatile boolean terminated;
		private final ThreadPool pool;
		
		WorkerThread ( ThreadPool pool, ThreadGroup group, String name ) {
			super ( group, name );
			this.pool = pool;
			currentTask = null;
			busy = false;
		}

		private void setCurrentTask ( Task task ) {
            currentTask = task;
		}

		Task getCurrentTask() {
			return currentTask;
		}
		
		void terminate() {
			synchronized(pool.pendingTasks) {
				terminated = true;
				if ( !busy )
					interrupt();// wake up
			}
		}
		
		boolean isBusy() {
			return busy;
		}
		
		private void setBusy ( boolean changed ) {
			busy = changed;
		}
		
		void assignTask ( Task task ) {
			synchronized(pool.inUseTasks)
			{
				pool.inUseTasks.add(task);
			}
			
			setCurrentTask(task);
            setBusy(true);
		}
		
		private void finishTask ( int basePriority ) {
			// reset current settings
			setPriority(basePriority);
            setBusy(false);

			Task finishedTask = getCurrentTask();
			setCurrentTask(null);
			
			// Same lock order as nextTaskFor and assignTask: pendingTasks first, then inUseTasks.
			synchronized(pool.pendingTasks) {
				synchronized(pool.inUseTasks) {
					// release any deferred tasks
					pool.releaseDependents ( finishedTask );
					// Dependents are released while the finished task still counts as in use, and
					// both happen under the same locks.
					pool.inUseTasks.remove(finishedTask);
				}
			}
		}

		public void run() {
			// signal thread startup
			pool.notifyListeners ( ThreadPoolEvent.CREATED, null );
			
			// Null means the wait was interrupted, so the loop is skipped and the worker ends.
			Task task = pool.nextTaskFor(this);
			for ( boolean skipFirstCheck = strictMode ; skipFirstCheck || null != task ; skipFirstCheck = false ) {
				// record priority for recycle
				int basePriority = getPriority();
				// signal start processing
				try {
				pool.notifyListeners ( ThreadPoolEvent.STARTED, task );
				try {
					// Only Exceptions are caught. An Error ends this thread without a DESTROYED
					// event after the task is released, and pruneWorkers drops the dead worker later.
					task.run();
				} catch ( Exception e ) {
					MessageCentre.get().log(this, e);
				}
				// signal completion
				pool.notifyListeners ( ThreadPoolEvent.COMPLETED, task );
				} finally {
				// restore priority and release the task
				finishTask( basePriority );
				}

				task = terminated ? null : pool.nextTaskFor(this);
			}	// thread recycle loop

			// signal thread destruction 
			pool.notifyListeners ( ThreadPoolEvent.DESTROYED, null );
		}
			
	}	// WorkerThread

}
