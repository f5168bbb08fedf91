package com.esri.mo2.util;

import java.util.ArrayList;

/**
 * Holders and waiters share one FIFO list, one entry per thread. A reader runs once no writer is
 * ahead of it; a writer runs only at the head of the list. A repeat request reuses the thread's
 * entry and keeps its first mode.
 */
public class RWLock
{

	static final int READ_LOCK = 0;

	static final int WRITE_LOCK = 1;

	private static final int INITIAL_CAPACITY = 16;

	private ArrayList holders = new ArrayList(INITIAL_CAPACITY);

	// Returns the smallest index with a writer or Integer.MAX_VALUE
	private int firstWriterIndex()
	{

		for (int i = 0, n = holders.size(); i < n; i++)
			if (((LockEntry) holders.get(i)).mode == WRITE_LOCK)
				return i;

		return Integer.MAX_VALUE;
	}

	// Returns the index of the entry of the given thread or -1
	private int indexOfThread(Thread thread)
	{

		for (int i = 0, n = holders.size(); i < n; i++)
			if (((LockEntry) holders.get(i)).owner == thread)
				return i;

		return -1;
	}

	public final synchronized void lockRead()
	{

		Thread currentThread = Thread.currentThread();
		LockEntry holderEntry;
		int holder = indexOfThread(currentThread);
		if (holder == -1)
		// new holder, allocate new unique entry in list
		{
			holderEntry = new LockEntry(currentThread, READ_LOCK);
			holders.add(holderEntry);

		}
		else
			holderEntry = (LockEntry) holders.get(holder);

		// readers wait only for writers queued ahead of them
		while (indexOfThread(currentThread) > firstWriterIndex())
			try
			{
				wait();
			}
			catch (InterruptedException ip)
			{
			}

		holderEntry.holdCount++;

	}

	public final synchronized void lockWrite()
	{

		Thread currentThread = Thread.currentThread();
		LockEntry holderEntry;
		int holder = indexOfThread(currentThread);
		if (holder == -1)
		// new holder, allocate new unique entry in list
		{
			holderEntry = new LockEntry(currentThread, WRITE_LOCK);
			holders.add(holderEntry);

		}
		else
			holderEntry = (LockEntry) holders.get(holder);

		// A writer proceeds only when it is first in the list, so every reader queued before it
		// must have released.
		while (indexOfThread(currentThread) > 0)
			try
			{
				wait();
			}
			catch (InterruptedException ip)
			{
			}

		holderEntry.holdCount++;

	}

	public final synchronized void unlock()
	{

		Thread currentThread = Thread.currentThread();
		int holder = indexOfThread(currentThread);
		// ensure current thread is truly a holder
		if (holder != -1 && holder <= firstWriterIndex())
		{
			LockEntry holderEntry = (LockEntry) holders.get(holder);
			holderEntry.holdCount--;
			// The entry leaves the list only when its count reaches zero, so nested locks need
			// matching unlocks.
			if (holderEntry.holdCount == 0)
				holders.remove(holder);
			notifyAll();
		}
		else
			throw new IllegalStateException(Resource
					.formatMessage0("LockNotHeld"));
	}

	final class LockEntry
	{

		Thread owner;

		int mode;

		int holdCount;

		LockEntry(Thread holder, int mode)
		{

			this.owner = holder;
			this.mode = mode;

		}

	}

}
