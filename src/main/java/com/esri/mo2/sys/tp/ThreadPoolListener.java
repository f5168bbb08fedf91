package com.esri.mo2.sys.tp;

import java.util.EventListener;

/**
 * Add implementation of this interface to receive thread state changes.
 */
public interface ThreadPoolListener extends EventListener {

	/**
	 * Receive a thread creation event (worker ready for operation).
	 */
	public void created ( ThreadPoolEvent tpe );
	
	/**
	 * Receive a thread destruction event (worker has ended).
	 */
	public void destroyed ( ThreadPoolEvent tpe );

	/**
	 * Receive a worker start event.
	 */
	public void started ( ThreadPoolEvent tpe );

	/**
	 * Receive a worker completion event.
	 */
	public void completed ( ThreadPoolEvent tpe );
	
}
