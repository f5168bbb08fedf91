/*
 * Walks a geodetic table's rows with one row of lookahead, so hasNext only checks the row read
 * earlier. Indexed tables fetch rows by a counter starting at 1; other tables parse lines from the
 * shared property file, starting at the given offset.
 */
package com.esri.mo2.cs.gdb;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the rows of a geodetic table.
 */

public class GeodeticRowIterator implements Iterator
{
  protected long _handle;
	protected GeodeticRow _next;
	protected GeodeticTable _table;
	protected GeodeticPropertyFile _file;
	protected int _rowIndex;

	public
    GeodeticRowIterator(GeodeticTable table, GeodeticPropertyFile file, long start)
	{
		_table = table;
		_file  = file;
		_handle = start;
		_rowIndex = 1; // used for Indexed Tables, indices start at 1
		_next = readRow();
	}

	public boolean
	hasNext()
	{
		if (_next != null)
			return true;
		else
			return false;
	}
	
	public Object
	next()
	{
		if (_next == null)
			throw new NoSuchElementException();
		GeodeticRow row = _next;
		_next = readRow();
		return row;
	}
    
	public void
	remove()
	{
		// not supported
	}
	    
	private GeodeticRow
	readRow()
	{
		if (_table.isIndexed())
	    return _table.getRow(_rowIndex++);
    
		String line;
		GeodeticRow row = null;
		long nextHandle;
		do
		{
			try
			{
				// The file keeps one shared position, so seek, read and pointer capture stay
				// together under its lock and no other reader can move the position in between.
				synchronized (_file)
				{
				    _file.seek(_handle);
				    line = _file.readLine();
					nextHandle = _file.getFilePointer();
				}
			}
			catch (IOException ioe)
			{
				return null;
			}

			if (line == null)
				return null;

			line = line.trim();

			// A line opening with '[' is the next table's header, which ends this table.
			if (line.startsWith("["))
				return null;

			if (!line.startsWith("//") && line.length() > 4)
			{
				row = new GeodeticRow(_table, _handle, nextHandle, line);
			}
		
			_handle = nextHandle;
		} while (row == null);
	    
		return row;
	}
}
