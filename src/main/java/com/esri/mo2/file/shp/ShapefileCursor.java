/*
 * Iterates over the records whose bits are set in a BitArray, keeping the next ShapefileFeature
 * ready in _next. Records that fail to build are skipped and counted. dispose logs a single
 * InvalidShapeException that carries the failure count and the feature class name.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.io.EOFException;

public class ShapefileCursor extends BaseCursor
{
	private BitArray recordBits;
	private Fields fields;
	private int[] columnIndexes;
	private ShapefileFeatureClass featureClass;
	private int errorCount;

	ShapefileCursor(ShapefileFeatureClass featureClass, Fields fields, int[] columnIndexes, BitArray recordBits)
	{
		this.recordBits = recordBits;
		this.featureClass = featureClass;
		this.fields = fields;
		this.columnIndexes = columnIndexes;
		this.errorCount = 0;
		// The search has to be started before peek, and the first peek fills _next so that a
		// feature is ready before the caller asks for one.
		this.recordBits.startSearch();
		this.peek();
	}

	/**
	 * Moves to the next set bit that builds a feature; _next becomes null when no bits remain or a
	 * read hits end of file.
	 */
	public void peek()
	{
		do
		{
			int index = this.recordBits.getNextSet();
			if(index == -1)
			{
				this._next = null;
				return;
			}

			try
			{
				// Bit indexes start at 0 and feature ids start at 1, so bit 0 becomes feature 1.
				this._next = new ShapefileFeature(this.featureClass, this.fields, this.columnIndexes, index + 1);
				return;
			}
			catch(EOFException eof)
			{
				this._next = null;
				return;
			}
			catch(Exception e)
			{
				// Any other failure skips this record and tries the next set bit.
				++this.errorCount;
			}
		}
		while(true);
	}

	public final void dispose()
	{
		if(this.errorCount > 0)
		{
			MessageCentre.get().log(this, new InvalidShapeException(this.errorCount, this.featureClass.getName()));
			// The count is reset so that calling dispose again does not log the same failures
			// twice.
			this.errorCount = 0;
		}
	}
}
