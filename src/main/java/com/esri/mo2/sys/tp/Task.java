package com.esri.mo2.sys.tp;

/**
 * Implemented by operations to allow for scheduling by the pool.
 * 
 * @see		com.esri.mo2.sys.tp.ThreadPool
 */
public interface Task extends Runnable {

	/**
	 * Identifies the reservation whose threads this task may use. Returns <code>null</code> if the task 
	 * uses no reservation.
	 */
	public Object getReservee();

	/**
	 * Returns the name of the task.
	 */
	public String getName();

}
