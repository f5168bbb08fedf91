package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * Multi-point shape with a measure per point (type 28). The M range (min, max) directly follows
 * the XY points, then one M value per point.
 */
public class MultiPointMShp extends MultiPointShp implements ShapeM
{
	/**
	 * Byte offset of the M range in mBuffer; the M values start 16 bytes later. Zero for a null
	 * shape.
	 */
	protected int mMStart=0;

	/**
	 * Constructs an empty MultiPointM Shape.
	 */
	public MultiPointMShp()
	{
		setType(28);
	}

	/**
	 * @param buffer The buffer to be loaded	
	 */
	void parseBuffer(byte[] buffer)
	{
		mBuffer = buffer;
		this.data = null;
		
		// A shape type of 0 marks a null shape, and the record is read no further.
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mPntStart = 0;
			mMStart = 0;
			return;
		}
		int numPoints = LittleEndian.getInteger(mBuffer, 36);
		if (numPoints < 0 || 40L + 16L * numPoints > mBuffer.length) {
			throw new IllegalArgumentException();
		}
		mNullShape = false;
		mPntStart = 40;
		// For 3 points the M range starts at 40+48=88 and the M values start at 104.
		mMStart = mPntStart + 16*numPoints;
		// The M range and values are optional; without them the points are decoded now and M
		// stays 0, so no getter reads past the buffer.
		if (mMStart + 16L + 8L * numPoints > mBuffer.length) bufferToData();
	}
	
	/**
	 * Returns the m coordinates as an array of double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 * @return The m coordinates, as an array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public double[] getM()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return ((XYMArrays)data).getM();
		int numPoints = LittleEndian.getInteger(mBuffer,36);
		double[] m = new double[numPoints];
		LittleEndian.getDouble(mBuffer,mMStart+16,m,0,numPoints);
		return m;
	}
	
	/**
	 * Returns the m coordinate value for the specified point.
	 * If the shape is null, an UnsupportedOperationException is thrown.
	 * @param index the point index
	 * @return The m coordinate.
	 * @throws UnsupportedOperationException if the shape is null.  
	 */
	public double getMAt(int index)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return ((XYMArrays)data).getMAt(index);
		// For index 2 of 3 points this reads 88+16+16=120.
		int valueOffset = mMStart+16+index*8;
		return LittleEndian.getDouble(mBuffer, valueOffset);
	}
	
	/**
	 * Returns the minimum and maximum m coordinate values as an
	 * array of 2 double values. If the shape is null, an 
	 * UnsupportedOperationException is thrown.
	 * @return A double array containing the m coordinates.
	 * @throws UnsupportedOperationException if the shape is null. 
	 */
	public final double[] getRangeM()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return ((XYMArrays)data).getMRange();
		double[] mRange  = new double[2];
		LittleEndian.getDouble(mBuffer,mMStart,mRange,0,2);
		return mRange;
	}
	
	/**
	 * Sets the m coordinates of this shape.
	 * @param m An array of double values.
	 * @throws UnsupportedOperationException if the shape is null. 
	 */
	public void setM(double[] m)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		// Edits go to the decoded arrays. The buffer is decoded first so the X, Y and M values
		// that are not edited are kept.
		if (data == null) bufferToData();
		((XYMArrays)data).setM(m);
	}
	
	/**
	 * Sets the m coordinate value for a given point. 
	 * @param index the point index
	 * @param m The m coordinate value.
     * @throws UnsupportedOperationException if the shape is null. 
	 */
	public void setMAt(int index, double m)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data == null) bufferToData();
		((XYMArrays)data).setMAt(index, m);
	}
	
	/**
	 * Discards any loaded or edited coordinates and starts a new, non-null shape with numPoints
	 * points. Readers then use these arrays instead of the buffer.
	 */
	public void setNumPoints(int numPoints)
	{
		data = new XYMArrays(numPoints);
		mNullShape = false;
	}

	/**
	 * @return A byte array that contains this shape's byte representation.
	 */
	byte[] buildBuffer()
	{
		if (mNullShape) {		// null shape				
			byte[] b = new byte[4];
			LittleEndian.putInteger(b, 0, 0);			// shape type
			return b;
		}
		if (data == null) bufferToData();
		int numPoints = ((XYMArrays)data).getNumPoints();
		double[] xRange = ((XYMArrays)data).getXRange();
		double[] yRange = ((XYMArrays)data).getYRange();
		double[] mRange = ((XYMArrays)data).getMRange();
		// 40-byte header, 16 bytes per XY point, then the M range plus one M per point. For
		// example, 3 points give 40+48+40=128 bytes.
		int size=40+8*2*numPoints+8*(numPoints+2);
		byte[] b = new byte[size];
		int offset = 0;
		LittleEndian.putInteger(b, offset, 28);			// shape type
		offset+=4;
		LittleEndian.putDouble(b, offset, xRange[0]);	// xmin
		offset+=8;
		LittleEndian.putDouble(b, offset, yRange[0]);	// ymin
		offset+=8;
		LittleEndian.putDouble(b, offset, xRange[1]);	// xmax
		offset+=8;
		LittleEndian.putDouble(b, offset, yRange[1]);	// ymax
		offset+=8;
		LittleEndian.putInteger(b, offset, numPoints);	// num points
		offset+=4;
		// m range and values follow the points
		int mOffset = offset+16*numPoints;
		double[] m = ((XYMArrays)data).getMByRef();
		LittleEndian.putDouble(b,  mOffset, mRange, 0, 2);
		LittleEndian.putDouble(b,  mOffset+16, m, 0, numPoints);
		
		// The points are written after the M section. The two regions do not overlap, so the order
		// of these writes does not matter.
		double[] x = data.getXByRef();
		double y[] = data.getYByRef();
		for (int i = 0; i < x.length; i++) {
			LittleEndian.putDouble(b, offset, x[i]);	// x
			offset+=8;
			LittleEndian.putDouble(b, offset, y[i]);	// y
			offset+=8;
		}					
		return b;
	}

	protected void bufferToData()
	{
		if (mNullShape) return;
		int numPoints = LittleEndian.getInteger(mBuffer,36);
		int ptOffset = mPntStart;
		// M values are read in step with the points, 8 bytes apart, after skipping the 16-byte M
		// range.
		int valueOffset = mMStart+16;
		data = new XYMArrays(numPoints);
		for (int i = 0; i < numPoints; i++) {
			data.setXAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;
			data.setYAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;			
			if (mMStart + 16L + 8L * numPoints <= mBuffer.length)
				((XYMArrays)data).setMAt(i, LittleEndian.getDouble(mBuffer, valueOffset));
			valueOffset+=8;
		}
	}

	/**
	 * Creates a copy of this shape.
	 * @return A copy of this shape.
	 */
	public Object clone()
	{
		// The base clone handles data and the point offset; only the M offset is added here.
		MultiPointMShp shape = (MultiPointMShp)super.clone();
		shape.mMStart=mMStart;
		return shape;
	}
}
