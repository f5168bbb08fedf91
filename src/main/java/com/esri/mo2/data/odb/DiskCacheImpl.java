package com.esri.mo2.data.odb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every method holds this object's lock; the store and its LRU cache do no locking of their own.
 */
public class DiskCacheImpl implements DiskCache {
	
	private CachedObjectDataStore store;
	
	
	/**
	 * The disk size above which the listeners are informed of an overflow.
	 */
	private int maximumDiskSize;
	
	
	private ArrayList listeners;
	
	
	/**
	 *
	 * <br>
	 * @throws java.io.IOException
	 */
	public DiskCacheImpl(File file, int maximumMemorySize, int maximumDiskSize) throws IOException {
		this.maximumDiskSize = maximumDiskSize;
		// truncate is true, so any existing file at this path is deleted first.
		store = new CachedObjectDataStore(file, true, "rw", maximumMemorySize);
		listeners = new ArrayList(4);
	}
	
	
	/**
	 * Method getHitRatio
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized double getHitRatio() {
		return store.getHitRatio();
	}
	
	
	/**
	 * Method resetStatistics
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized void resetStatistics() {
		store.resetStatistics();
	}
	
	
	/**
	 * Method getCurrentSize
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized int getCurrentSize() {
		// Bytes allocated in the heap file, including its 128-byte header block. Objects held only
		// in memory are not counted.
		return store.getLogicalSize();
	}
	
	
	/**
	 * Method getMaximumDiskSize
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized int getMaximumDiskSize() {
		return maximumDiskSize;
	}
	
	
	/**
	 * Method setMaximumDiskSize
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized void setMaximumDiskSize(int maximumDiskSize) {
		this.maximumDiskSize = maximumDiskSize;
	}
	
	
	/**
	 * Method getMaximumMemorySize
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized int getMaximumMemorySize() {
		return store.getMaximumMemorySize();
	}
	
	
	/**
	 * Method setMaximumMemorySize
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized void setMaximumMemorySize(int maximumMemorySize) {
		store.setMaximumMemorySize(maximumMemorySize);
	}
	
	
	/**
	 * Method addDiskCacheListener
	 * <br>
	 */
	public synchronized void addDiskCacheListener(DiskCacheListener listener) {
		// Listeners already present by equals are ignored, so each is notified once per overflow.
		int index = listeners.indexOf(listener);
		
		if ( index == -1 ) {
			listeners.add(listener);
		}
	}
	
	
	/**
	 * Method removeDiskCacheListener
	 * <br>
	 */
	public synchronized void removeDiskCacheListener(DiskCacheListener listener) {
		int index = listeners.indexOf(listener);
		
		if ( index != -1 ) {
			listeners.remove(index);
		}
	}
	
	
	/**
	 * Method getObject
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized Object getObject(Comparable dataID) throws IOException, ClassNotFoundException {
		return store.getObject(dataID);
	}
	
	
	/**
	 * Method hasObject
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized boolean hasObject(Comparable dataID) {
		return store.hasObject(dataID);
	}
	
	
	/**
	 * Method putObject
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized void putObject(Comparable dataID, Object data) throws IOException {
		store.putObject(dataID, data);
	
		// Listeners are told after every put while over the limit; nothing is evicted here. Disk
		// size grows only when the memory cache evicts, so a put may leave it unchanged.
		if ( getCurrentSize() > getMaximumDiskSize() ) {
			for ( int i = 0; i < listeners.size(); ++i ) {
				((DiskCacheListener)listeners.get(i)).overflow();
			}
		}
	}
	
	
	/**
	 * Method removeObject
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized boolean removeObject(Comparable dataID) throws IOException {
		return store.removeObject(dataID);
	}
	
	
	/**
	 * Method close
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.DiskCache}.
	 * <br>
	 */
	public synchronized void close() throws IOException {
		// Closes the heap file and deletes it, losing all stored objects.
		store.closeAndRemove();
	}
	
	
	/**
	 * Method finalize
	 * <p><strong>Overrides:</strong> {@link java.lang.Object}.
	 * <br>
	 */
	protected void finalize() throws Throwable {
		close();
	}
}
