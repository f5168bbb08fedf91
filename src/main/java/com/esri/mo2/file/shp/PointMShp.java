package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * The PointMShp represents a point Shape with an M (measure) value
 * (shape type 21).
 * <p>The point feature is stored using the format shown below.</p>
 * <pre>
 * POSITION    FIELD	                 ESRI FIELD NAME
 * Byte 0		Shape Type			   ShapeType (Integer)
 * Byte 4      X	Double       x (Double)
 * Byte 12		Y	Double			y (Double)
 * Byte 20     Measure Double        Measure (Double)
 * </pre>
 */
public class PointMShp extends PointShp implements ShapeM
{
	/**
	 * Byte offset of M in mBuffer: 20 once loaded, 0 for a null shape.
	 */
	protected int mMstart=0;
	/**
	 * Index of M in mPnt, which holds x, y and m in that order once decoded.
	 */
	protected int mMdata=0;

	/**
	 * Constructs an empty PointMShp.
	 */
	public PointMShp()
	{
		setType(21);
	}

	/**
	 * @param buffer A buffer containing the byte representation of this shape.
	 */
	void parseBuffer(byte[] buffer)
	{
		mBuffer = buffer;
		mPnt = null;
		
		// Type 0 is a null shape. Every offset and index is reset so nothing from a previous
		// buffer is reused.
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mXstart = 0;
			mYstart = 0;
			mMstart = 0;
			mXdata=0;
			mYdata=0;
			mMdata=0;
			return;
		}

		mNullShape = false;
		mXstart = 4;
		mYstart = 12;
		mMstart = 20;
			
		// mPnt was cleared above, so these indices are only used after bufferToData or
		// setNumPoints sets them again.
		mXdata=0;
		mYdata=0;
		mMdata=0;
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
		double[] m = new double[1];
		if (mPnt != null) {
			m[0] = mPnt[mMdata];
			return m;
		}
		LittleEndian.getDouble(mBuffer,mMstart,m,0,1);
		return m;
	}
	
	/**
	 * Returns the m coordinate value of the point.
	 * If the shape is null, an UnsupportedOperationException is thrown.
	 * @param index the point index. The value is ignored.
	 * @return The m coordinate.
	 * @throws UnsupportedOperationException if the shape is null.  
	 */
	public double getMAt(int index)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (mPnt != null) return mPnt[mMdata];
		return LittleEndian.getDouble(mBuffer, mMstart);
	}
	
	/**
	 * Sets the m coordinate of this shape.
	 * @param m An array of double values.
	 * @throws UnsupportedOperationException if the shape is null. 
	 * @throws IllegalArgumentException If the length of m is greater than 1.
	 */
	public void setM(double[] m)
	{
			// The argument is checked before the null-shape test, so an array that is too long on
			// a null shape gives IllegalArgumentException.
			if (m.length > 1) throw new IllegalArgumentException();
			if (mNullShape) throw new UnsupportedOperationException();
			// Decoding first keeps the stored X and Y when only M changes.
			if (mPnt == null) bufferToData();
			mPnt[mMdata] = m[0];
	}
	
	/**
	 * Sets the m coordinate value for a given point. 
	 * @param index the point index. This value must be zero.
	 * @param m The m coordinate value.
	 * @throws IllegalArgumentException if the index is not zero.
     * @throws UnsupportedOperationException if the shape is null. 
	 */
	public void setMAt(int index, double m)
	{
		if (index != 0) throw new IllegalArgumentException();
		if (mNullShape) throw new UnsupportedOperationException();
		if (mPnt == null) bufferToData();
		mPnt[mMdata] = m;
	}
		
	/**
	 * Returns the minimum and maximum m coordinate values as an
	 * array of 2 double values, both equal to the point's m value.
	 * If the shape is null, an UnsupportedOperationException
	 * is thrown.
	 * @return A double array containing the m coordinates.
	 * @throws UnsupportedOperationException if the shape is null. 
	 */
	public final double[] getRangeM()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		// With a single point, the minimum and maximum are both that point's M.
		double[] m = new double[2];
		if (mPnt != null) {
			m[0] = mPnt[mMdata];
			m[1] = m[0];
			return m;
		}
		m[0] = LittleEndian.getDouble(mBuffer, mMstart);
		m[1] = m[0];
		return m;
	}
	
	public void setNumPoints(int numPoints)
	{
		// A point shape holds exactly one point; any other count is refused.
		if (numPoints != 1) throw new IllegalArgumentException();
		mPnt = new double[3];
		mXdata = 0;
		mYdata = 1;
		mMdata=2;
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
		if (mPnt == null) bufferToData();

		// 4-byte type plus x, y and m as three doubles gives 28 bytes, written straight from mPnt
		// in that order.
		byte[] b = new byte[20+(1*8)];
		LittleEndian.putInteger(b, 0, 21);		// shape type
		LittleEndian.putDouble(b, 4, mPnt, 0, 3);
		return b;
	}
	
	protected void bufferToData()
	{
		if (mNullShape) return;
		mPnt = new double[3];
		// All three doubles are read from byte 4, so mPnt[0..2] matches the x, y, m order in the
		// record.
		LittleEndian.getDouble(mBuffer, 4, mPnt, 0, 3);
		mXdata = 0;
		mYdata = 1;
		mMdata=2;
	}

	/**
	 * Creates a copy of this shape.
	 * @return A copy of this shape.
	 */
	public Object clone()
	{
		// Only the M offset and index are set here; the rest is left to the parent clone.
		PointMShp shape = (PointMShp)super.clone();
		shape.mMdata = mMdata;
		shape.mMstart=mMstart;
		return shape;
	}
}
