package com.esri.mo2.data.odb;

/**
 * LRUObjectCache calls this for each evicted entry; inStorage true means the entry is already on
 * disk.
 */
public interface CacheListener {

	/**
	 * Inform of data overflow
	 */
	void overflow(Comparable key, Object data, boolean inStorage);
}
