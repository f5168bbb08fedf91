/*
 * Selection set that stores each record itself, wrapped in an EmbeddedDataID, instead of only its
 * id. Lookups, searches and select read records from those stored wrappers through AllDataCursor
 * and never ask the target for data. The target still tags the set and is checked by
 * getSelectedData.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.data.qb.QBException;

import java.util.Iterator;

public class DataSelectionSet extends BaseSelectionSet {
	
	public DataSelectionSet( Selectable tgt ) {
		super(tgt);
	}
	
	public DataSelectionSet( Selectable tgt, Cursor c ) {
		super(tgt);
		if (c == null) throw new IllegalArgumentException();
		while (c.hasMore()) add((Identifiable)c.next());
		c.dispose();
	}
	
	public void add( Comparable id ) {
		// The cast rejects any id that is not an EmbeddedDataID with a ClassCastException. This
		// keeps every stored entry unwrappable by getData and AllDataCursor.
		EmbeddedDataID eid = (EmbeddedDataID )id;
		super.add(id);
	}
	
	public void add( Identifiable feat ) {
		super.add(new EmbeddedDataID(feat));
	}
	
	public Cursor getAllData() {
		return new AllDataCursor(iterator());
	}
	
	public Identifiable getData( Comparable id ) {
		if (id == null) throw new IllegalArgumentException();
		// The data comes from the stored entry that compares equal to the given id.
		if (!in(id)) return null;
		// A linear scan finds that entry, because the TreeSet can report membership but cannot
		// return the stored element.
		for (Iterator i = iterator(); i.hasNext(); ) {
			Object stored = i.next();
			if (id.compareTo(stored) == 0) return ((EmbeddedDataID)stored).getData();
		}
		return null;
	}
	
	public Cursor getSelectedData( SelectionSet filter ) {
		if ((filter == null) || (filter.getTarget() != getTarget())) throw new IllegalArgumentException();
		Cursor cursor = getAllData();
		return new BaseSelectionFilterCursor(cursor, filter, true);
	}
	
	public Cursor search( QueryFilter filter ) {
		try {
			Cursor cursor = getAllData();
			return new BaseQueryFilterCursor(cursor, filter);
		} catch (QBException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}
	
	public SelectionSet select( QueryFilter filter ) {
		Cursor cursor = search(filter);
		return new DataSelectionSet(getTarget(), cursor);
	}
	
    private final class AllDataCursor extends BaseCursor {
		private Iterator sourceIterator;
		AllDataCursor( Iterator sourceI ) {
			sourceIterator = sourceI;
			peek();
		}
		/**
		 * Returns records in the TreeSet's id order and leaves _next null once the ids run out.
		 */
		protected void peek() {
			_next = null;
			if (sourceIterator.hasNext()) _next = ((EmbeddedDataID) sourceIterator.next()).getData();
		}
    }

}
