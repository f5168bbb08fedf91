/*
 * Passes objects from producer threads to a consumer through a FIFO queue guarded by the channel's
 * monitor. put appends an object and wakes one waiting thread, hasNext blocks until an object
 * arrives or close is called, and next then takes the head. Callers check hasNext first, because
 * next on an empty queue throws NoSuchElementException.
 */
package com.esri.mo2.util;

import java.util.LinkedList;

/**
	 Provides a thread safe link between two threads.
 */
public class Channel
{
	private LinkedList queue;
	private boolean open = true;

	public Channel()
	{
		queue = new LinkedList();
	}

	public final synchronized void close()
	{
		open = false;
		notify();
	}

	/**
	 * Returns false only once the channel is closed and drained; an interrupt is swallowed and the
	 * wait resumes.
	 */
	public final synchronized boolean hasNext()
	{
		// the state is checked before every wait
		boolean skipCheck = false;

		do
		{
			if (!skipCheck && (open == false || !queue.isEmpty()))
				break;
			skipCheck = false;

			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				continue;
			}
				
		}while(true);

		return !queue.isEmpty();
	}

	public final synchronized Object next()
	{
		return queue.removeFirst();
	}

	public final synchronized void put(Object obj)
	{
		// Null objects are dropped, so next never returns null.
		if (obj == null)
			return;
			
		queue.addLast(obj);
		notify();
	}
}
