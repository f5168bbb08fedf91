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
	 * True once every row of the cursor is loaded.
	 */
	public boolean isComplete()
	{
		return complete;
	}
}
