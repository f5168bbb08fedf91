package com.esri.mo2.data.odb;

import java.io.IOException;

/**
 * Object cache keyed by Comparable ids. DiskCacheImpl evicts from memory to disk but never from
 * disk, and leaves that to overflow listeners.
 */
public interface DiskCache {

	/**
	 * Returns the cache hit ratio. The value represents the number of
	 * successfully returned objects from a get request divided by the
	 * total number of object get requests. The value is a real in the
	 * range 0.0 [miniumu] to 1.0 [maximum, 100 percent], or -1.0 if
	 * there have been no requests.
	 * <br>
	 * @return The cache hit ratio.
	 */
	public abstract double getHitRatio();
	
	
	/**
	 * Resets the cache hit ratio statistics to its defaults, 0.0.
	 * <br>
	 */
	public abstract void resetStatistics();
	
	
	/**
	 * Returns the current cache size. This represents the space
	 * currently used by the cache on disk.
	 * <p>
	 * The current cache size does not include those objects that are
	 * being stored in memory.
	 * <br>
	 * @return The current cache size.
	 */
	public abstract int getCurrentSize();
	
	
	/**
	 * Returns the maximum cache size. See current cache size for notes
	 * about the maximum disk size!
	 * <br>
	 * @return The maximum cache size.
	 */
	public abstract int getMaximumDiskSize();
	
	
	/**
	 * Returns the maximum memory size for the cache.
	 * <br>
	 */
	public abstract int getMaximumMemorySize();
	
	
	/**
	 * Sets the maximum cache size.
	 * <br>
	 * @param maximumDiskSize The new value.
	 */
	public abstract void setMaximumDiskSize(int maximumDiskSize);
	
	
	/**
	 * Sets the maximum memory size for the cache.
	 * <br>
	 * @param maximumMemorySize The new value.
	 */
	public abstract void setMaximumMemorySize(int maximumMemorySize);
	
	
	/**
	 * Adds a cache event listener to the cache.
	 * <br>
	 * @param listener The new listener.
	 */
	public abstract void addDiskCacheListener(DiskCacheListener listener);
	
	
	/**
	 * Removes the specified cache event listener from the cache.
	 * <br>
	 * @param listener The listener to remove.
	 */
	public abstract void removeDiskCacheListener(DiskCacheListener listener);
	
	
	/**
	 * Returns the data that corresponds to the specified dataID. If
	 * no data is present in the cache for the specified dataID then
	 * null is returned.
	 * <br>
	 * @param dataID The identifier of the required data.
	 */
	public abstract Object getObject(Comparable dataID) throws IOException, ClassNotFoundException;
	
	
	/**
	 * Returns true if the dataID is held in memory or on disk, without loading it or counting a
	 * request.
	 */
	public abstract boolean hasObject(Comparable dataID);
	
	
	/**
	 * Adds the specified data to the cache using the dataID as the
	 * key to the data.
	 * <br>
	 * @param dataID The identifier for the data.
	 * @param data The data to be added to the cache.
	 */
	public abstract void putObject(Comparable dataID, Object data) throws IOException;
	
	
	/**
	 * Removes the specified data from the cache. The dataID is used as the
	 * key to the data that is to be removed. true is
	 * returned if the remove operation was successful.
	 * <br>
	 * @param dataID The identifier for the data.
	 * @return success true if the remove operation was
	 * successful, false otherwise.
	 */
	public abstract boolean removeObject(Comparable dataID) throws IOException;
	
	
	/**
	 * Closes the cache and deletes all cached objects.
	 * <br>
	 */
	public abstract void close() throws IOException;
}
