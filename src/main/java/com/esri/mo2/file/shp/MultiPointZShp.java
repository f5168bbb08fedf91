package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * Multi-point shape with Z and M (type 18). After the XY points come the Z range and Z values,
 * then the M range and M values.
 */
public class MultiPointZShp extends MultiPointMShp implements ShapeZ
{
	protected int mZStart=0;
	
	/**
	 * Constructs an empty MultiPointZ shape
	 */
	public MultiPointZShp()
	{
		setType(18);
	}

	/**
	 * @param buffer The buffer to be loaded	
	 */
	void parseBuffer(byte[] buffer)
	{
		// All three offsets are set here instead of reusing the parent method, because in this
		// layout M follows the Z section rather than the points.
		mBuffer = buffer;
		this.data = null;
		
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mPntStart = 0;
			mMStart = 0;
			mZStart = 0;
			return;
		}
		int numPoints = LittleEndian.getInteger(mBuffer, 36);
		if (numPoints < 0 || 40L + 16L * numPoints > mBuffer.length) {
			throw new IllegalArgumentException();
		}
		mNullShape = false;
		mPntStart = 40;
		// For 3 points, the Z range is at 88, Z values at 104, the M range at 88+40=128, and M
		// values at 144.
		mZStart = mPntStart+16*numPoints;
		mMStart = mZStart+8*(numPoints+2);
		// The M range and values are optional; without them the points are decoded now and M
		// stays 0, so no getter reads past the buffer.
		if (mMStart + 16L + 8L * numPoints > mBuffer.length) bufferToData();
	}

	/**
	 * Returns the z coordinates as an array of double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 * @return The z coordinates, as an array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public double[] getZ()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return ((XYZMArrays)data).getZ();
		int numPoints = LittleEndian.getInteger(mBuffer,36);
		double[] z = new double[numPoints];
		LittleEndian.getDouble(mBuffer,mZStart+16,z,0,numPoints);
		return z;
	}
	
	/**
	 * Returns the z coordinate value for the specified point.
	 * If the shape is null, an UnsupportedOperationException is thrown.
	 * @param index the point index
	 * @return The z coordinate.
	 * @throws UnsupportedOperationException if the shape is null.  
	 */
	public double getZAt(int index)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null)  return ((XYZMArrays)data).getZAt(index);
		// For index 1 of 3 points this reads Z at 88+16+8=112.
		int valueOffset = mZStart+16+index*8;
		return  LittleEndian.getDouble(mBuffer,valueOffset);
	}
	
	/**
	 * Returns the minimum and maximum z coordinate values as an
	 * array of 2 double values. If the shape is null,
	 * an UnsupportedOperationException is thrown.
	 * @return A double array containing the z coordinates.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public final double[] getRangeZ()
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data != null) return ((XYZMArrays)data).getZRange();
		double[] zRange = new double[2];
		LittleEndian.getDouble(mBuffer,mZStart,zRange,0,2);
		return zRange;
	}
	
	/**
	 * Sets the z coordinates component of this shape.
	 * @param z An array of double values.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setZ(double[] z)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		// Decoding first keeps the stored X, Y and M when only Z changes.
		if (data == null) bufferToData();
		((XYZMArrays)data).setZ(z);
	}
	
	/**
	 * Sets the z coordinate value for a given point.
	 * @param index the point index
	 * @param z The z coordinate value.
	 * @throws UnsupportedOperationException if the shape is null.
	 */
	public void setZAt(int index, double z)
	{
		if (mNullShape) throw new UnsupportedOperationException();
		if (data == null) bufferToData();
		((XYZMArrays)data).setZAt(index, z);
	}
	
	public void setNumPoints(int numPoints) {
		// Creates XYZMArrays so that the Z and M casts in this class and its parent succeed.
		data = new XYZMArrays(numPoints);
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
		int numPoints = ((XYZMArrays)data).getNumPoints();
		double[] xRange = ((XYZMArrays)data).getXRange();
		double[] yRange = ((XYZMArrays)data).getYRange();
		double[] zRange = ((XYZMArrays)data).getZRange();
		double[] mRange = ((XYZMArrays)data).getMRange();
		// Header and XY pairs, then a range plus one value per point for Z, and the same again for
		// M. For example, 3 points give 40+48+40+40=168 bytes.
		int size=40+8*2*numPoints+8*(numPoints+2)+8*(numPoints+2);
		byte[] b = new byte[size];
		int offset = 0;
		LittleEndian.putInteger(b, offset, 18);			// shape type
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
		
		// z range and values follow the points, m range and values follow z
		int zOffset = offset+16*numPoints;
		double[] z = ((XYZMArrays)data).getZByRef();
		LittleEndian.putDouble(b,  zOffset, zRange, 0, 2);
		LittleEndian.putDouble(b,  zOffset+16, z, 0, numPoints);
		
		int mOffset = zOffset+8*(numPoints+2);
		double[] m = ((XYZMArrays)data).getMByRef();
		LittleEndian.putDouble(b,  mOffset, mRange, 0, 2);
		LittleEndian.putDouble(b,  mOffset+16, m, 0, numPoints);
				
		// The XY pairs fill the gap between the header and the Z section, so writing them last
		// does not overwrite Z or M.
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
		// Z and M are each read 16 bytes past their range, one double per point.
		int valueOffset = mMStart+16;
		int zOffset = mZStart+16;
		data = new XYZMArrays(numPoints);
		for (int i = 0; i < numPoints; i++) {
			data.setXAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;
			data.setYAt(i, LittleEndian.getDouble(mBuffer, ptOffset));
			ptOffset+=8;			
			if (mMStart + 16L + 8L * numPoints <= mBuffer.length)
				((XYZMArrays)data).setMAt(i, LittleEndian.getDouble(mBuffer, valueOffset));
			valueOffset+=8;
			((XYZMArrays)data).setZAt(i, LittleEndian.getDouble(mBuffer, zOffset));
			zOffset+=8;
		}
	}

	/**
	 * Creates a copy of this shape.
	 * @return A copy of this shape.
	 */
	public Object clone()
	{
		MultiPointZShp shape = (MultiPointZShp)super.clone();
		// mMStart and the base fields are copied by the parent clone; only the Z offset is added
		// here.
		shape.mZStart=mZStart;
		return shape;
	}
}
