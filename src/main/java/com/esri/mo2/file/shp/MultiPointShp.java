package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * The MultiPointShp represents a MultiPoint Shape (shape type 8).
 * <p>
 * The multi-point feature is stored using the byte
 * format shown below. The XY bounds are stored in the order 
 * x min, y min, x max, y max.
 * </P>
 * <pre>
 * POSITION    FIELD	                 ESRI FIELD NAME
 * Byte 0      Shape Type            ShapeType (Integer)
 * Byte 4      XY Bounds             Box[4] (Double Increment 8)
 * Byte 36     Num Points            NumPoints (Integer)
 * Byte 40     XY Points             Points[NumPoints] (Double Increment 16)
 * </pre>
 */
public class MultiPointShp extends ShpGeometry implements Shape
{
	/**
	 * Byte offset of the first XY pair in mBuffer: 40 once loaded, 0 for a null shape.
	 */
	protected int mPntStart=0;
	/**
	 * Decoded coordinates. While this is null, getters read straight from mBuffer. Once it is set,
	 * it is the only source and mBuffer is no longer read.
	 */
	XYArrays data = null;

	/**
	 * Constructor: sets the shape's type to MultiPoint.
	 */
	public MultiPointShp()
	{
		setType(8);
	}

	/**
	 * @param buffer The buffer to be loaded	
	 */
	void parseBuffer(byte[] buffer)
	{
		mBuffer = buffer;
		this.data = null;
		
		// Shape type 0 is a null shape: getters throw, getNumPoints returns 0, and toBytes writes
		// only the 4-byte type.
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mPntStart = 0;
			return;
		}
		int numPoints = LittleEndian.getInteger(mBuffer, 36);
		// This is computed in long so a huge count cannot wrap: 16 * 268435456 is 2^32, which as
		// an int would be 0 and pass the check. Only the XY section is checked against the buffer
		// length.
		if (numPoints < 0 || 40L + 16L * numPoints > mBuffer.length) {
			throw new IllegalArgumentException();
		}
		mNullShape = false;
		mPntStart = 40;
	}

	/**
	 * Returns the x coordinates as an array of double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 * @return The x coordinates, as an array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public double[] getX()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getX();
		// X values sit every 16 bytes because each point is stored as an interleaved X,Y pair.
		int numPoints = LittleEndian.getInteger(mBuffer,36);
		double[] x = new double[numPoints];
		int ptOffset = mPntStart;
		for (int i = 0; i < numPoints; i++) {
			x[i]=LittleEndian.getDouble(mBuffer,ptOffset);
			ptOffset+=16;
		}
		return x;
	}
	
	/**
	 * Returns the y coordinates as an array of double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 * @return The y coordinates, as an array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public double[] getY()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getY();
		int numPoints = LittleEndian.getInteger(mBuffer,36);
		double[] y = new double[numPoints];
		// Y is the second double of each pair, hence the extra 8.
		int ptOffset = mPntStart+8;
		for (int i = 0; i < numPoints; i++) {
			y[i]=LittleEndian.getDouble(mBuffer,ptOffset);
			ptOffset+=16;
		}
		return y;
	}
	
	/**
	 * Returns the x coordinate value for the specified point.
	 * If the shape is null, an UnsupportedOperationException is thrown.
	 * @param index the point index
	 * @return The x coordinate.
	 * @throws UnsupportedOperationException if the shape is null.  
	 */
	public double getXAt(int index)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getXAt(index);
		// Point 2 is read at 40+32=72; its Y follows at 80.
		int ptOffset = mPntStart+index*16;
		return  LittleEndian.getDouble(mBuffer,ptOffset);
	}
	
	/**
	 * Gets the y coordinate value for the specified point.
	 * If the shape is null, an UnsupportedOperationException is thrown.
	 * @param index the point index
	 * @return The y coordinate.
	 * @throws UnsupportedOperationException if the shape is null.  
	 */
	public double getYAt(int index)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getYAt(index);
		int ptOffset = mPntStart+index*16+8;
		return LittleEndian.getDouble(mBuffer,ptOffset);
	}
	
	/**
	 * Returns the minimum and maximum x coordinate values as an
	 * array of 2 double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 */
	public double[] getRangeX()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getXRange();
		double[] xRange = new double[2];
		// The box is stored as xmin, ymin, xmax, ymax, so the X bounds are at bytes 4 and 20 and
		// the Y bounds at 12 and 28.
		xRange[0] = LittleEndian.getDouble(mBuffer,4);
		xRange[1] = LittleEndian.getDouble(mBuffer,20);
		return xRange;
	}
	
	/**
	 * Returns the minimum and maximum y coordinate values as an
	 * array of 2 double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 */
	public double[] getRangeY()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return data.getYRange();
		double[] yRange = new double[2];
		yRange[0] = LittleEndian.getDouble(mBuffer,12);
		yRange[1] = LittleEndian.getDouble(mBuffer,28);
		return yRange;
	}
	
	/**
	 * Returns the number of points in this shape.
	 */
	public int getNumPoints()
	{
		// A null shape counts as having no points instead of throwing like the other getters.
		if (mNullShape) return 0;
		if (data != null) return data.getNumPoints();
		return LittleEndian.getInteger(mBuffer, 36);
	}
	
	/**
	 * Sets the x coordinates component of this shape.
	 * @param x An array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setX(double[] x)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		// The first edit decodes the whole buffer so the coordinates that are not edited survive.
		// Later reads and toBytes use the arrays.
		if (data == null) bufferToData();
		data.setX(x);
	}
	
	/**
	 * Sets the x coordinate value for a given point.
	 * @param index the point index
	 * @param x The x coordinate value.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setXAt(int index, double x)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data == null) bufferToData();
		data.setXAt(index, x);
	}
	
	/**
	 * Sets the y coordinates component of this shape.
	 * @param y An array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setY(double[] y)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data == null) bufferToData();
		data.setY(y);
	}
	
	/**
	 * Sets the y coordinate value for a given point.
	 * @param index the point index
	 * @param y The y coordinate value.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setYAt(int index, double y)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data == null) bufferToData();
		data.setYAt(index, y);
	}
	
	public void setNumPoints(int numPoints)
	{
		// Replaces any loaded data with a new set of numPoints points and makes the shape
		// non-null. mBuffer is left as it is but is no longer read.
		data = new XYArrays(numPoints);
		mNullShape = false;
	}

	/**
	 * @return A byte array that contains this shape's byte representation.
	 */
	byte[] buildBuffer()
	{
		// A null shape is written as its 4-byte type alone.
		if (mNullShape) {		// null shape				
			byte[] b = new byte[4];
			LittleEndian.putInteger(b, 0, 0);			// shape type
			return b;
		}
		if (data == null) bufferToData();
		int numPoints = data.getNumPoints();
		double[] xRange = data.getXRange();
		double[] yRange = data.getYRange();
		// 40-byte header plus 16 bytes per point; for example, 3 points give 88 bytes.
		byte[] b = new byte[40+8*2*numPoints];
		int offset = 0;
		LittleEndian.putInteger(b, offset, 8);			// shape type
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
		// Rebuilds the arrays from mBuffer, where points are interleaved X, Y at 16 bytes each.
		data = new XYArrays(numPoints);
		for (int i = 0; i < numPoints; i++) {
			data.setXAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;
			data.setYAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;			
		}
	}

	/**
	 * This method is not supported. null is always returned.
	 */
	public double[] getRangeZ()
	{
		// Plain multipoints carry no Z. Null is returned even for a null shape, unlike the other
		// getters.
		return null;
	}
	
	/**
	 * This method is not supported. null is always returned.
	 */
	public double[] getRangeM()
	{
		// Plain multipoints carry no M. Null is returned even for a null shape, unlike the other
		// getters.
		return null;
	}
	
	/**
	 * Creates a copy of this shape.
	 * @return A copy of this shape.
	 */
	public Object clone()
	{
		MultiPointShp shape = (MultiPointShp)super.clone();
		shape.mPntStart=mPntStart;
		// The copy gets its own data from data.clone() instead of sharing the reference to the
		// edited arrays.
		if (data != null) {
			shape.data = (XYArrays)data.clone();
			return shape;
		}
		shape.data = null;
		return shape;
	}
}
