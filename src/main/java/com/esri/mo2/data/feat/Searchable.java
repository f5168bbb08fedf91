package com.esri.mo2.data.feat;

/**
 * Yields the data that passes a filter.
 */
public interface Searchable {
	public Cursor search(QueryFilter filter);
}
