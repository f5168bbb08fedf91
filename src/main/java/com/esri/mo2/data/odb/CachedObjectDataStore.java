package com.esri.mo2.data.odb;

import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.IOException;

/**
 * Memory LRU cache in front of the disk store. New objects stay in memory and reach disk only when
 * they are evicted.
 */
public class CachedObjectDataStore extends ObjectDataStore implements CacheListener {
	
	private LRUObjectCache cache;
	
	
	private double misses;
	
	
	private double requests;
	
	
	/**
	 * Main constructor used to create a CachedObjectDataStore.
	 * <br>
	 * @throws java.io.IOException
	 */
	public CachedObjectDataStore(File file, boolean truncate, String access, int maxMemory) throws IOException {
		super(file, truncate, access);
		cache = new LRUObjectCache(this, maxMemory);
		resetStatistics();
	}
	
	
	/**
	 * Returns the maximum memory size for the cache.
	 * <br>
	 */
	public int getMaximumMemorySize() {
		return cache.getMaximumSize();
	}
	
	
	/**
	 * Sets the maximum memory size for the cache.
	 * <br>
	 */
	public void setMaximumMemorySize(int maximumMemorySize) {
		cache.setMaximumSize(maximumMemorySize);
	}
	
	
	/**
	 * Method getObject
	 * <br>
	 * @throws java.io.IOException, java.lang.ClassNotFoundException
	 */
	public Object getObject(Comparable dataID) throws IOException, ClassNotFoundException {
		Object result = cache.getObject(dataID);
		
		// A miss is counted even when the disk store has no entry either.
		if ( result == null ) {
			++misses;
			result = super.getObject(dataID);
			
			if ( result instanceof BaseRow ) {
				((BaseRow)result).setDataID((DataID)dataID);
			}
			
			if ( result != null ) {
				// Cached as already stored, so a later eviction does not write it again.
				cache.putObject(dataID, result, true);
			}
		}
		
		++requests;
		
		return result;
	}
	
	
	/**
	 * Method hasObject
	 * <br>
	 */
	public boolean hasObject(Comparable dataID) {
		boolean result = cache.hasObject(dataID);
		
		if ( !result ) {
			result = super.hasObject(dataID);
		}
		
		return result;
	}
	
	
	public double getHitRatio() {
		if ( requests == 0 ) {
			return -1;
		} else {
			// For example, 10 requests with 3 misses gives 0.7; -1 above means there have been no
			// requests yet.
			return (requests - misses) / requests;
		}
	}
	
	
	public void resetStatistics() {
		requests = 0;
		misses   = 0;
	}
	
	
	/**
	 * Method putObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public void putObject(Comparable dataID, Object data) throws IOException {
		// Memory only; the disk write happens in overflow when this entry is evicted. A copy the id
		// already has on disk is dropped, so it can neither be kept by that write nor outlive a remove.
		super.removeObject(dataID);
		cache.putObject(dataID, data, false);
	}
	
	
	public boolean removeObject(Comparable dataID) throws IOException {
		Object oldData;
		
		oldData = cache.removeObject(dataID);
		
		// The cache returns null for entries that came from disk, so those are also removed from
		// the disk store.
		if ( oldData == null ) {
			return super.removeObject(dataID);
		} else {
			return true;
		}
	}
	
	
	/**
	 * Method overflow
	 * <p><strong>Implements:</strong> {@link com.esri.mo2.data.odb.CacheListener}.
	 * <br>
	 */
	public void overflow(Comparable dataID, Object data, boolean inStorage) {
		try {
			if ( !inStorage ) {
				super.putObject(dataID, data);
			}
		} catch ( IOException ex ) {
			MessageCentre.get().log(this, ex);
		}
	}
}
