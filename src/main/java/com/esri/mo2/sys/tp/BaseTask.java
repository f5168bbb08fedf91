package com.esri.mo2.sys.tp;

/**
 * Supplies default behavior for task. The implicit reservation policy is no reservation.
 * 
 * @see	com.esri.mo2.sys.tp.Task
 */
public abstract class BaseTask implements Task {

	/**
	 * Returns a handle to reserved threads for this object.
	 *
	 * @return	a handle to reserved threads for this object.
	 */
	public Object getReservee() {
		// no reservations
		return null;
	}
	
}
