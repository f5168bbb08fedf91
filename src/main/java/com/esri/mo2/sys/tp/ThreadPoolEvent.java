package com.esri.mo2.sys.tp;

import java.util.EventObject;

/**
 * Sent when a thread has changed state.
 */
public class ThreadPoolEvent extends EventObject {

	/**
	 * One of CREATED, DESTROYED, STARTED or COMPLETED below.
	 */
	private int id;
	// may be null
	private Task task;

	/**
	 * Signals a thread creation event.
	 */
	public static final int CREATED = 0;
	
	/**
	 * Signals a thread destruction event.
	 */
	public static final int DESTROYED = 1;

	/**
	 * Signals a thread start operation.
	 */
	public static final int STARTED = 2;
	
	/**
	 * Signals a thread completes an operation.
	 */
	public static final int COMPLETED = 3;

	/**
	 * Constructs an event with an identifier and an operation to be serviced.
	 * 
	 * @param	source	an object reference associated to the event.
	 * @param	id	the identifier of the event.
	 * @param	task		an asynchronous task - nullable.
	 * 
	 * @see		#getId
	 */
	public ThreadPoolEvent ( Object source, int id, Task task ) {
		super ( source );
		this.id = id;
		// The pool passes null for CREATED and DESTROYED, and the running task for STARTED and
		// COMPLETED.
		this.task = task;
	}
	
	/**
	 * Returns the event identifier.
	 * 
	 * @return	the event identifier.
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the executing task.
	 * 
	 * @return	the executing task.
	 */
	public Task getTask() {
		return task;
	}
	
}
