/*
 * Keeps up to capacity entries in memory in least-recently-used order and passes each evicted
 * entry to a CacheListener. The HashMap finds a key's node; a circular linked list through a
 * sentinel runs from least recent at sentinel.next to most recent at sentinel.prev, and size
 * counts linked nodes.
 */
package com.esri.mo2.data.odb;

import java.util.HashMap;

public class LRUObjectCache {
	
	/**
	 * A count of entries, not bytes.
	 */
	private int capacity;
	
	
	private int size;
	
	
	CacheListener listener;
	
	
	HashMap index;
	
	
	LRUNode sentinel;
	
	
	public LRUObjectCache(CacheListener listener, int maximumSize) {
		this.listener = listener;
		this.capacity = maximumSize;
		index         = new HashMap();
		sentinel      = new LRUNode();
	
		sentinel.prev = sentinel;
	
		sentinel.next = sentinel;
	}
	
	
	/**
	 * Method setMaximumSize
	 * <br>
	 */
	public void setMaximumSize(int maximumSize) {
		capacity = maximumSize;
	
		// evictOverflow drops one node per call, so lowering the limit needs the loop.
		while ( size > capacity ) {
			evictOverflow();
		}
	}
	
	
	/**
	 * Method getMaximumSize
	 * <br>
	 */
	public int getMaximumSize() {
		return capacity;
	}
	
	
	/**
	 * Method evictOverflow
	 * <br>
	 */
	private void evictOverflow() {
		if ( size > capacity ) {
			LRUNode lastUsed = sentinel.next;
			
			unlink(lastUsed);
			
			index.remove(lastUsed.key);
			
			// The stored flag tells the listener whether the value already has a copy on disk.
			listener.overflow(lastUsed.key, lastUsed.value, lastUsed.stored);
		}
	}
	
	
	/**
	 * Method putObject
	 */
	public void putObject(Comparable key, Object value, boolean inStorage) {
		LRUNode node = new LRUNode(key, value, inStorage);
		
		linkFirst(node);
		
		LRUNode old = (LRUNode)index.put(key, node);
		
		// The node the key already had is dropped, so its old value is never evicted to disk.
		if ( old != null ) {
			unlink(old);
		}
		
		// Example with capacity 2: putting A, B and C leaves A, B, C with size 3, so A is evicted.
		evictOverflow();
	}
	
	
	/**
	 * Method getObject
	 */
	public Object getObject(Comparable key) {
		LRUNode node;
		
		node = (LRUNode)index.get(key);
		
		if ( node == null ) {
			return null;
		} else {
			// A hit moves the node to the most recent end; hasObject leaves the order alone.
			unlink(node);
			
			linkFirst(node);
		
			return node.value;
		}
	}
	
	
	/**
	 * Method hasObject
	 * <br>
	 */
	public boolean hasObject(Comparable key) {
		LRUNode node;
		
		node = (LRUNode)index.get(key);
		
		if ( node == null ) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Method removeObject
	 * <br>
	 */
	public Object removeObject(Comparable key) {
		LRUNode node;
		
		node = (LRUNode)index.remove(key);
		
		if ( node == null ) {
			return null;
		} else {
			unlink(node);
			
			// A stored entry returns null, so CachedObjectDataStore goes on to remove its disk
			// copy.
			if ( node.stored ) {
				node.value = null;
			
				return null;
			} else {
				return node.value;
			}
		}
	}
	
	
	/**
	 * Method linkFirst
	 * <br>
	 */
	private void linkFirst(LRUNode n) {
		n.prev            = sentinel.prev;
		n.next            = sentinel;
		sentinel.prev.next = n;
		sentinel.prev      = n;
		size              = size + 1;
	}
	
	
	/**
	 * Method unlink
	 * <br>
	 */
	private void unlink(LRUNode n) {
		n.prev.next = n.next;
		n.next.prev = n.prev;
		n.prev      = null;
		n.next      = null;
		size        = size - 1;
	}
	
	
	class LRUNode {
		Comparable     key;
		Object         value;
		boolean        stored;
		LRUNode        prev;
		LRUNode        next;
		
		
		LRUNode(Comparable key, Object value, boolean inStorage) {
			this.key    = key;
			this.value  = value;
			this.stored = inStorage;
		}
		
		
		/**
		 * Used only for the sentinel.
		 */
		LRUNode() {
		}
	}
}
