package com.esri.mo2.data.feat;

import java.util.Iterator;

/**
 * Yields the data of a selection set: either the selected items of a cursor, or the items the
 * set's target holds under the selected ids.
 */
public class SelectionCursor extends BaseSelectionFilterCursor {

	public SelectionCursor(Cursor cursor, SelectionSet selection) {
		super(cursor, selection, true);
	}

	public SelectionCursor(SelectionSet selection) {
		this(new TargetCursor(selection), selection);
	}

	/**
	 * Looks each selected id up in the selection's target; ids it no longer holds are skipped.
	 */
	private static final class TargetCursor extends BaseCursor {
		private Selectable target;
		private Iterator ids;

		TargetCursor(SelectionSet selection) {
			target = selection.getTarget();
			ids = selection.iterator();
			peek();
		}

		protected void peek() {
			_next = null;
			while (_next == null && ids.hasNext())
				_next = target.getData((Comparable) ids.next());
		}
	}
}
