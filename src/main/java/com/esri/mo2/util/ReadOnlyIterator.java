package com.esri.mo2.util;

import java.util.Iterator;

/**
 * Passes on an iterator whose elements cannot be removed through it.
 */
public class ReadOnlyIterator implements Iterator {
	private Iterator iterator;

	public ReadOnlyIterator(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return iterator.next();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
