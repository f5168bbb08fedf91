package com.esri.mo2.util;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.Data;

import java.util.Iterator;

/**
 * A cursor over the Data objects of an iterator.
 */
public class IteratorCursor extends BaseCursor {
	private Iterator iterator;

	public IteratorCursor(Iterator iterator) {
		this.iterator = iterator;
		peek();
	}

	protected void peek() {
		_next = iterator.hasNext() ? (Data) iterator.next() : null;
	}
}
