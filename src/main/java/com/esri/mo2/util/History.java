package com.esri.mo2.util;

import java.util.Vector;

/**
 The History class is a convenience class to help manage histories of things.
 It does the job of a browser BACK and FORWARD list.  When you ask
 for the next item in the list, and there is none, a null is returned.
 The same holds when asking for a previous item and there is none.
 If an item is entered into the list after getPrevious
 has been called, all items after the current one are discarded.  This means that
 the next call to getNext will return null.
 */
public class History {

	/**
	 * Index of the current item. It is -1 only while the history is empty.
	 */
	private int cursor = -1;
	private Vector items = new Vector();

	public History() {
	}

	public Object getNext() {
		Object n = null;
		if (cursor < items.size() - 1) {
			n = items.elementAt(++cursor);
		}
		return n;
	}

	public Object getPrevious() {
		Object p = null;
		// Stops at the first item, so the cursor never returns to -1 once something has been
		// added.
		if (cursor > 0) {
			p = items.elementAt(--cursor);
		}
		return p;
	}

	public void add(Object obj) {
		// Drops the items after the current one: with A, B, C and the cursor on A, adding D leaves
		// A, D.
		for (int f=items.size() - 1; f > cursor; f--) {
			items.removeElementAt(f);
		}
		items.addElement(obj);
		cursor = items.size() - 1;
	}

	public boolean hasNext() {
		return 0 <= cursor && cursor < items.size() - 1;
	}

	public boolean hasPrevious() {
		return cursor > 0;
	}

	public void clear() {
		items.clear();
		cursor = -1;
	}

}
