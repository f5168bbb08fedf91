/*
 * Wraps another cursor and yields only the features whose data ID is in the selection set,
 * fetching the next match ahead of time so hasMore can answer without reading further.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.SelectionSet;

class SdcFilteredCursor implements Cursor{

	private Cursor cursor;
	private SelectionSet selection;
	private Data current;

	public SdcFilteredCursor(Cursor cursor, SelectionSet selection) {
		this.cursor = cursor;
		this.selection = selection;
		// Prefetches in the constructor so hasMore is correct before the first next call; if
		// nothing matches, current stays null.
		advance();
	}

	public boolean hasMore() {
		return current != null;
	}

	public Data next() {
		Data ret = current;
		advance();
		return ret;
	}

	public void dispose() {
	}

	// moves to the next feature contained in the selection set
	private void advance() {
		while (cursor.hasMore()) {
			Feature feature = (BaseFeature)cursor.next();
			if (selection.in(feature.getDataID())) {
				current = feature;
				return;
			}
		 }
		 current = null;
	}
}
