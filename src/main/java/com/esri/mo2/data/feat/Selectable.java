package com.esri.mo2.data.feat;

/**
 * Data that can be selected by id and filter.
 */
public interface Selectable extends Searchable {
	public SelectionSet select(QueryFilter filter);
	public Identifiable getData(Comparable id);
	public Cursor getSelectedData(SelectionSet selSet);
}
