package com.esri.mo2.util;

import java.util.LinkedList;

/**
 * Keeps the most recently put LRUObjects, up to a maximum number. Putting one more drops the
 * least recently put deprecatable object and deprecates it.
 */
public class LRU {
	private int size;
	private LinkedList objects = new LinkedList();

	public LRU(int size) {
		this.size = size;
	}

	public synchronized void put(LRUObject obj) {
		objects.remove(obj);
		objects.addFirst(obj);
		for (int i = objects.size() - 1; objects.size() > size && i >= 0; i--) {
			LRUObject old = (LRUObject) objects.get(i);
			if (old.isDeprecatable()) {
				objects.remove(i);
				old.deprecate();
			}
		}
	}

	public synchronized void clear() {
		objects.clear();
	}
}
