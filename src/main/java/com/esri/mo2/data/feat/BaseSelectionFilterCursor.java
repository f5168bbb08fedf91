/*
 * Filters another cursor by selection membership: with included true it keeps records whose DataID
 * is in the set, and with false it keeps those outside it. Each record must be Identifiable.
 */
package com.esri.mo2.data.feat;

public class BaseSelectionFilterCursor extends BaseFilterCursor {
	
	private SelectionSet selectionSet;
	private boolean included;
		
	public BaseSelectionFilterCursor( Cursor cursor, SelectionSet filterSet, boolean filterSetIn ) {
		if ((cursor == null) || (filterSet == null)) throw new IllegalArgumentException();
		_cursor = cursor;
		selectionSet = filterSet;
		included = filterSetIn;
		peek();
	}
	
	protected boolean accept( Data data ) {
		Identifiable feat = (Identifiable )data;
		return (included == selectionSet.in(feat.getDataID()));
	}
	
}
