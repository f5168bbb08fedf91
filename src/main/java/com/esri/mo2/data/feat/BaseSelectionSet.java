/*
 * Keeps a selection as a sorted set of Comparable ids tied to one Selectable target, which
 * supplies the real data when asked. add, subtract and intersect work on ids only. search, select
 * and getSelectedData fetch the selected records from the target and wrap them in filtering
 * cursors.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.util.ReadOnlyIterator;

import java.util.Iterator;
import java.util.TreeSet;

public class BaseSelectionSet implements SelectionSet {
	
	private Selectable target;
	/**
	 * TreeSet orders ids by compareTo, so ids must be mutually comparable, and equal ids collapse
	 * into one entry.
	 */
	private TreeSet items;
	
	public Object clone() {
		BaseSelectionSet s = null;
		try {
			s = (BaseSelectionSet) super.clone();
			// Only the id set is copied, and TreeSet.clone does not copy the ids themselves; the
			// copy shares the same target.
			s.items = (TreeSet) items.clone();
		} catch (CloneNotSupportedException e) {
		}
		return s;
	}
	
	public BaseSelectionSet( Selectable tgt ) {
		if (tgt == null) throw new IllegalArgumentException();
		target = tgt;
		items = new TreeSet();
	}
	
	public BaseSelectionSet( Selectable tgt, Cursor cursor ) {
		this(tgt);
		if (cursor == null) throw new IllegalArgumentException();
		Identifiable feat;
		while (cursor.hasMore()) {
			feat = (Identifiable)cursor.next();
			add(feat.getDataID());
		}
		// The cursor is read to the end and disposed here, so callers must not reuse it.
		cursor.dispose();
	}
	
	public synchronized void clear() {
		items.clear();
	}
	
	public int size() {
		return items.size();
	}
	
	public Iterator iterator() {
		return new ReadOnlyIterator(items.iterator());
	}
	
	public Selectable getTarget() {
		return target;
	}
	
	public synchronized void add( Comparable id ) {
		items.add(id);
	}
	
	public void add( SelectionSet that ) {
		Iterator i = that.iterator();
		while (i.hasNext()) add((Comparable)i.next());
	}

	public synchronized void subtract( Comparable id ) {
		items.remove(id);
	}
		
	public void subtract( SelectionSet that ) {
		Iterator i = that.iterator();
		while (i.hasNext()) subtract((Comparable)i.next());
	}
		
	public synchronized void intersect( SelectionSet that ) {
		Iterator i = items.iterator();
		while (i.hasNext()) {
			// Removing through the iterator avoids changing the TreeSet behind its own iteration.
			if (!that.in((Comparable)i.next())) i.remove();
		}
	}
	
	public Cursor search( QueryFilter filter ) {
		try {
			Cursor cursor = getTarget().getSelectedData(this);
			return new BaseQueryFilterCursor(cursor, filter);
		} catch (QBException e) {
			// A query that fails to build surfaces as an IllegalArgumentException without the
			// original cause.
			throw new IllegalArgumentException();
		}
	}
	
	public SelectionSet select( QueryFilter filter ) {
		Cursor cursor = search(filter);
		return new BaseSelectionSet(getTarget(), cursor);
	}
	
	public Identifiable getData( Comparable id ) {
		if (id == null) throw new IllegalArgumentException();
		return in(id) ? getTarget().getData(id) : null;
	}

	public Cursor getSelectedData( SelectionSet filter ) {
		// Both sets must share the same target instance. The result yields this set's records that
		// are also in filter.
		if ((filter == null) || (filter.getTarget() != getTarget())) throw new IllegalArgumentException();
		Cursor cursor = getTarget().getSelectedData(this);
		return new BaseSelectionFilterCursor(cursor, filter, true);
	}
	
	public boolean in( Comparable id ) {
		return items.contains(id);
	}
	
	/**
	 * Sets are equal when they share a target instance and each minus the other is empty. For
	 * example {1,2} against {1,2,3} passes the first subtraction but fails the second.
	 */
	public boolean equals( Object obj ) {
		if (obj instanceof SelectionSet) {
			SelectionSet other = (SelectionSet) obj;
			if (other.getTarget() == getTarget()) {
				SelectionSet difference = (SelectionSet) clone();
				difference.subtract(other);
				if (difference.size() == 0) {
					difference = (SelectionSet) other.clone();
					difference.subtract(this);
					return difference.size() == 0;
				}
			}
		}
		return false;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" [");
		Iterator i = items.iterator();
		while (i.hasNext()) {
			sb.append(" ");
			sb.append(i.next().toString());
		}
		sb.append("]");
		return sb.toString();
	}
	
}
