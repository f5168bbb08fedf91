/*
 * Hands each thread its own reused PointBuffer, kept in a weak map keyed by that thread and passed
 * through resize with the requested capacity on every call.
 */
package com.esri.mo2.map.draw;

import java.util.WeakHashMap;

final class ThreadLocalPoints {

    private PointBuffer points;
	private static WeakHashMap cache = new WeakHashMap(20);

	/**
	 * Returns the point buffer of the current thread, resized to the given capacity.
	 */
	public static PointBuffer getPoints(int capacity) {

		ThreadLocalPoints ret;
		synchronized (cache) {
		    ret = (ThreadLocalPoints)cache.get(Thread.currentThread());
		    if (ret == null) {
		        ret = new ThreadLocalPoints();
		        cache.put(Thread.currentThread(), ret);
		    }
		}
	    // Resizing runs outside the lock, since this entry is reached only through the calling
	    // thread's key.
	    ret.points.resize(capacity);
		return ret.points;
	}

    private ThreadLocalPoints() {
        points = new PointBuffer();
    }
    
    
}
