/*
 * Provides a reentrant read/write lock in which the order of holders decides who may proceed. Each
 * thread has one entry in an arrival-ordered list that records its mode and nesting count. A
 * reader proceeds unless a writer is listed before it. A writer proceeds only once it is first in
 * the list. unlock lowers the count, removes the entry at zero and wakes all waiters, which then
 * recheck their position.
 */
package com.esri.mo2.util;

import java.util.ArrayList;

public class RWLock
{
  static final int READ  = 0;
  static final int WRITE = 1;
  private static final int INITIAL_CAPACITY = 16;

  /**
   * Entries stay in the list both while waiting and while holding, until their count reaches zero.
   */
  private ArrayList holders = new ArrayList(INITIAL_CAPACITY);

  private int indexOfWriter()
  {
    int i = 0;
    for (int n = holders.size();; ++i)
    {
      // Returns MAX_VALUE when there is no writer, so every thread's index compares below it in
      // lockRead and unlock.
      if (i >= n) return Integer.MAX_VALUE;
      if (((LockHolder)(holders.get(i))).mode == WRITE) return i;
    }
  }

  private int indexOfThread(Thread t)
  {
    int i = 0;
    for (int n = holders.size();; ++i)
    {
      if (i >= n) return -1;
      LockHolder h = (LockHolder)(holders.get(i));
      if (h.owner == t) return i;
    }
  }

  public final synchronized void lockRead()
  {
    Thread currThread = Thread.currentThread();
    int myIndex = indexOfThread(currThread);
    LockHolder h = null;
    if  (myIndex == -1)
    {
      h = new LockHolder(currThread, READ);
      holders.add(h);
    } else {
      h = (LockHolder)(holders.get(myIndex));
    }
    boolean canProceed = false;
    do
    {
      // For holders [R1, W2, R3], R3 at index 2 is past the writer at 1 and waits, while R1 at 0
      // proceeds. A thread re-entering its own write lock has the writer's index, so it proceeds.
      if (indexOfThread(currThread) > indexOfWriter())
      {
        try {
          wait();
        }
        catch (InterruptedException e) {
          // an interruption only leads to checking the condition again
        }
      } else {
        canProceed = true;
      }
    }

    while (!canProceed);

    h.count += 1;
  }

  public final synchronized void lockWrite()
  {
    Thread currThread = Thread.currentThread();
    int myIndex = indexOfThread(currThread);
    LockHolder h = null;
    if  (myIndex == -1)
    {
      h = new LockHolder(currThread, WRITE);
      holders.add(h);
    } else {
      h = (LockHolder)(holders.get(myIndex));
      // A reader asking to write is moved to the end as a writer, keeping its count, and then
      // waits until it is first.
      if (h.mode == READ)
      {
        holders.remove(myIndex);
        h.mode = WRITE;
        holders.add(h);
      }
    }
    boolean canProceed = false;
    do
    {
      // Index 0 means every entry queued ahead of this thread has fully unlocked.
      if (indexOfThread(currThread) > 0)
      {
        try {
          wait();
        } catch (InterruptedException e) {
          // an interruption only leads to checking the condition again
        }
      } else {
        canProceed = true;
      }
    }

    while (!canProceed);

    h.count += 1;
  }

  public final synchronized void unlock()
  {
    Thread currThread = Thread.currentThread();
    int myIndex = indexOfThread(currThread);
    // Throws when the calling thread has no entry, or when its entry sits behind the first writer.
    if (myIndex == -1 || myIndex > indexOfWriter()) {
      throw new IllegalStateException(Resource.formatMessage0("LockNotHeld"));
    }
    LockHolder h = (LockHolder)(holders.get(myIndex));
    // Each unlock undoes one nested lockRead or lockWrite.
    h.count -= 1;
    if (h.count == 0) {
      holders.remove(myIndex);
    }
    // Readers and writers wait on one monitor under different conditions, so all of them must be
    // woken.
    notifyAll();
  }

  /**
   * Tracks one thread's lock: mode is READ or WRITE, and count is how many acquisitions are still
   * unreleased.
   */
  final class LockHolder
  {
    Thread owner;
    int mode;
    int count;

    LockHolder(Thread owner, int mode)
    {
      this.owner = owner;
      this.mode = mode;
    }
  }
}
