package com.esri.mo2.ui.tbl;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Tells that an attribute table model has loaded more rows, and whether its loading is done.
 */
public class TableLoadEvent extends TableModelEvent
{
	private final boolean complete;

	public TableLoadEvent(TableModel source, boolean complete)
	{
		super(source);
		this.complete = complete;
	}

	/**
	 * Tells that the rows first to last were loaded, as an insert, so a view keeps its row selection.
	 */
	public TableLoadEvent(TableModel source, int first, int last, boolean complete)
	{
		super(source, first, last, ALL_COLUMNS, INSERT);
		this.complete = complete;
	}

	/**
	 * True once every row of the cursor is loaded.
	 */
	public boolean isComplete()
	{
		return complete;
	}
}
