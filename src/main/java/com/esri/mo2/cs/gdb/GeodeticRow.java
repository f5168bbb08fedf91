package com.esri.mo2.cs.gdb;

import com.esri.mo2.util.MessageCentre;

/**
 * A row of a geodetic table.
 */

public class GeodeticRow extends GeodeticDatabaseEntry
{
  private GeodeticTable table;

	/**
	* This constructor is used within the CoordinateSystem()
	* classes
	* @param columns 
	*/
	public GeodeticRow(String[] columns)
	{
    // Each column is copied through toString, so a null element throws NullPointerException.
    _columns = new String[columns.length];
    
    for (int i=0; i<columns.length; i++) 
      _columns[i] = columns[i].toString();
	}
	    
	/**
	 * create a row from a string
	 * @param _table generic table-- could be within a CoordinateSystemSet
	 * @param start read start at
	*/
	public GeodeticRow(GeodeticTable _table, long start, long nextStart, String line) 
	{
		_handle = start; 
		_nextHandle = nextStart;
		table = _table;
		parse(line); // this might alter the value of _columns
		// If column 0 is in proper format<table name>:<row name>#<version>, substitue the table entry
		int colon = _columns[0].indexOf(':');
		// A reference needs a colon that is neither first nor last. For example, "T:R#2" refers to
		// row "R" of table "T", and the "#" suffix is dropped.
		if (colon != -1 && colon != 0 && colon < _columns[0].length() -1)
		{
			GeodeticDatabase db = GeodeticDatabase.getDatabase();
			String refTableName = _columns[0].substring(0, colon);
			String refEntryName = _columns[0].substring(colon + 1);		
			int hash = refEntryName.lastIndexOf('#');
			if (hash!=-1)
			{
				refEntryName = refEntryName.substring(0, hash);
			}
			GeodeticRow refTableRow = db.getRow(refTableName, refEntryName);
			if (refTableRow == null)
			{
				MessageCentre.get().log(this, refTableName + ", " + refEntryName, 1);
				return;
			}
			// size of the new array might be larger
			String[] entries = _columns;
			// The row takes on the column count of the referenced row.
			_columns = new String[refTableRow.getLength()];
			
			int offset = -1;
			// it could be shorter
			if (entries.length == 3)
			{ // based of number of entries
				try
				{
					offset = Integer.parseInt(entries[1]);
				}
				catch (Exception ex)
				{
					offset = -1;
				}
			}
			
			if (offset == -1) 
			{
				// In this layout, column 1 is the row's own text followed by the referenced column
				// 1, and an empty column 2 falls back to the reference. Columns past the row's own
				// entries are copied from the reference.
				for (int k=0; k < refTableRow.getLength(); k++)
				{
					if (k < entries.length)
					{
						if ( k == 1)
							_columns[k] = new StringBuffer().append(entries[k]).append(refTableRow.getColumn(k)).toString();
						else if (k == 2 && entries[k].length() < 1 )
							_columns[k] = refTableRow.getColumn(k).toString();
						else
							_columns[k] = entries[k].toString();
					}
					else
						_columns[k] = refTableRow.getColumn(k).toString();
				}
			}
			else
			{
				// In the offset layout, the row's entries 1 and 2 move to columns 3 and 4, and
				// columns 1, 2 and 5 onward come from the reference. When the reference has five
				// columns or fewer, the new columns stay null.
				if (refTableRow.getLength()> 5)
				{ // has more entries
					_columns[0] = entries[0].toString();
					_columns[3] = entries[1].toString();
					_columns[4] = entries[2].toString();
					_columns[1] = refTableRow.getColumn(1).toString();
					_columns[2] = refTableRow.getColumn(2).toString();
					for (int i=5; i < refTableRow.getLength(); i++)
					{
						_columns[i] = refTableRow.getColumn(i).toString();
					}
				}
			}
		}
	}

	public GeodeticTable
	getTable()
	{
		return table;
	}

	public void
	setTable(GeodeticTable _table)
	{
		table = _table;
	}

	public GeodeticDatabase
	getDatabase()
	{
		return table.getDatabase();
	}

	/**
	 * returns the object name within the geoddatabase
	 * @return string name of the object
	 */
	public String getName() { return getColumn(0); }
	
	/**
	 * returns the object description within the geoddatabase
	 * @return string description of the object
	 */
	public String getDescription() { return getColumn(1); }

}
