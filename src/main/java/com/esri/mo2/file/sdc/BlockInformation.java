/*
 * Holds one block's header as read from a bit stream: a positive record count followed by one
 * 32-bit position per physical field. It also holds an extent that is set later and the number of
 * the block's first record.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

class BlockInformation
{
	
	private int recordsNumber;
	private int[] positions;
	private Envelope extent;
	public int firstRecordNum;
	
	
	public BlockInformation(IntelBitInputStream in, int nPhysFields, int firstRecordNum) throws IOException
	{
		
		positions = new int[nPhysFields];
		this.firstRecordNum = firstRecordNum;
		
		//--- block header
		recordsNumber = in.readInt();
		
		// A count of zero or below aborts construction with an IOException, so every instance has
		// at least one record.
		if (recordsNumber <= 0)
			throw new IOException("Zero number of records in block is illegal");
		
		//--- field positions
		for (int i = 0; i < positions.length; ++i)
		{
			positions[i] = in.readInt();
		}
	}
	
	
	public int getBlockRecordsNumber()
	{
		
		return recordsNumber;
	}
	
	
	public int getPositionOfBlockFieldAt(int index)
	{
		
		return positions [index];
	}
	
	
	public void setExtent(Envelope extent)
	{
		
		this.extent = extent;
	}
	
	
	public Envelope getExtent()
	{
		
		return extent;
	}
}
