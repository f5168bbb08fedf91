/*
 * Reads and rebuilds one little-endian multipatch shape record (type 31) made of parts that each
 * carry X, Y, Z and M values plus a part type. parseBuffer only records where each block starts,
 * and the getters then read straight from the byte buffer. The first setter call runs
 * bufferToData, which copies everything into one XYZMArrays per part plus the partTypes array.
 * From then on all reads and writes use those arrays, and buildBuffer serialises them back into a
 * new record with the same layout.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

public class MultiPatchShp extends ShpGeometry implements MultiPartShapeZ {

	// Constants ---------------------------------------------------------

	public static final int PART_TRIANGLESTRIP = 0;

	public static final int PART_TRIANGLEFAN = 1;

	public static final int PART_OUTERRING = 2;

	public static final int PART_INNERRING = 3;

	public static final int PART_FIRSTRING = 4;

	/**
	 * setPartType accepts only these six values, 0 through 5, and rejects any other number.
	 */
	public static final int PART_RING = 5;

	// Attributes --------------------------------------------------------

	protected int mPointStart, mPartStart, mTypeStart, mMStart, mZStart;

	// parts operates as a switch. if parts is non-null, then all geometry
	// operations are behind the scenes on this structure, as opposed to the
	// buffer.
	private XYZMArrays[] parts = null;

	/**
	 * Runs parallel to parts: entry i is the type of part i. Both arrays are created together in
	 * setNumParts and bufferToData.
	 */
	private int[] partTypes = null;

	// Constructors ------------------------------------------------------
	public MultiPatchShp() {
		mPointStart = mPartStart = mTypeStart = mMStart = mZStart = 0;
		// 31 is also the integer that buildBuffer writes at offset 0 of every non-null record.
		setType(31);
	}

	/**
	 * Only computes block offsets and does not copy coordinates. For 2 parts and 10 points the
	 * results are mTypeStart 52, mPointStart 60, mZStart 220 and mMStart 316.
	 */
	void parseBuffer(byte[] buffer) {
		mBuffer = buffer;
		// Drops any arrays left by earlier edits, so the getters read the new buffer instead of
		// stale data.
		parts = null;
		partTypes = null;
		// A leading shape type of 0 marks a null record, which is the same 4-byte form buildBuffer
		// writes for a null shape.
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mPartStart = mTypeStart = mPointStart = mZStart = mMStart = 0;
			return;
		}

		mNullShape = false;
		int numParts = LittleEndian.getInteger(mBuffer, 36);
		int numPoints = LittleEndian.getInteger(mBuffer, 40);
		// Checks in long arithmetic that the header, part starts, part types and XY pairs fit. The
		// Z and M blocks are not part of this check.
		if (numParts < 0 || numPoints < 0
				|| 44L + (8L * numParts) + (16L * numPoints) > mBuffer.length)
			throw new IllegalArgumentException();
		mPartStart = 44;
		mTypeStart = mPartStart + (4 * numParts);
		mPointStart = mTypeStart + (4 * numParts);
		mZStart = mPointStart + (16 * numPoints);
		// The Z block holds numPoints + 2 doubles because a min/max pair precedes the per-point
		// values, so M starts 8 * (numPoints + 2) bytes after Z.
		mMStart = mZStart + (8 * (numPoints + 2));
	}

	public int getNumParts() {
		if (mNullShape)
			return 0;
		if (parts != null)
			return parts.length;
		// In buffer mode the part count is the integer at offset 36, and the point count is at 40.
		return LittleEndian.getInteger(mBuffer, 36);
	}

	public int getNumPoints() {
		if (mNullShape)
			return 0;

		if (parts != null) {
			int num = 0;
			for (int i = 0; i < parts.length; i++)
				num += parts[i].getNumPoints();
			return num;
		}

		return LittleEndian.getInteger(mBuffer, 40);
	}

	/**
	 * The buffer stores only each part's first point index. With part starts 0 and 4 and 10 points
	 * in total, part 0 has 4 - 0 = 4 points and the last part has 10 - 4 = 6.
	 */
	public int getNumPoints(int partIndex) {
		if (mNullShape)
			return 0;

		if (parts != null)
			return parts[partIndex].getNumPoints();

		int numParts = getNumParts();
		int npointsOffset = mPartStart + (partIndex * 4);

		// Starting point index of this part
		int numPoints = LittleEndian.getInteger(mBuffer, npointsOffset);

		// If we're at the last part, use total number of points minus the part
		// starting offset,
		// else use the next part starting offset minus this part starting
		// offset.
		if (partIndex == numParts - 1)
			numPoints = getNumPoints() - numPoints;
		else
			numPoints = LittleEndian.getInteger(mBuffer, npointsOffset + 4)
					- numPoints;

		// Rejects a negative count or one larger than the record's total, which would otherwise
		// come from offsets that are out of order.
		if (numPoints < 0 || numPoints > getNumPoints())
			throw new IllegalArgumentException();

		return numPoints;
	}

	public int getPartType(int partIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return partTypes[partIndex];
		// Part types follow the part-start table, one 4-byte integer per part.
		int typeOffset = mTypeStart + (4 * partIndex);
		return LittleEndian.getInteger(mBuffer, typeOffset);
	}

	public double[] getRangeX() {
		if (mNullShape)
			throw new UnsupportedOperationException();

		if (parts != null) {
			// In array mode the first part's range is widened with each later part's range. With
			// zero parts, the parts[0] access throws ArrayIndexOutOfBoundsException.
			double[] range = parts[0].getXRange();
			for (int p = 1; p < parts.length; p++) {
				updateRange(range, parts[p].getXRange());
			}
			return range;
		}

		double[] xRange = new double[2];
		// The header box is stored as xmin, ymin, xmax, ymax, so X min and max sit at 4 and 20,
		// and Y min and max at 12 and 28.
		xRange[0] = LittleEndian.getDouble(mBuffer, 4);
		xRange[1] = LittleEndian.getDouble(mBuffer, 20);
		return xRange;
	}

	public double[] getRangeY() {
		if (mNullShape)
			throw new UnsupportedOperationException();

		if (parts != null) {
			double[] range = parts[0].getYRange();
			for (int p = 1; p < parts.length; p++) {
				updateRange(range, parts[p].getYRange());
			}
			return range;
		}

		double[] yRange = new double[2];
		yRange[0] = LittleEndian.getDouble(mBuffer, 12);
		yRange[1] = LittleEndian.getDouble(mBuffer, 28);
		return yRange;
	}

	public double[] getRangeM() {

		if (mNullShape)
			throw new UnsupportedOperationException();

		if (parts != null) {
			double[] mRange = parts[0].getMRange();
			for (int p = 1; p < parts.length; p++) {
				updateRange(mRange, parts[p].getMRange());
			}
			return mRange;
		}

		double[] mRange = new double[2];
		// The first two doubles of the M block are its min and max.
		LittleEndian.getDouble(mBuffer, mMStart, mRange, 0, 2);
		return mRange;
	}

	public double[] getRangeZ() {

		if (mNullShape)
			throw new UnsupportedOperationException();

		if (parts != null) {
			double[] zRange = parts[0].getZRange();
			for (int p = 1; p < parts.length; p++) {
				updateRange(zRange, parts[p].getZRange());
			}
			return zRange;
		}

		double[] zRange = new double[2];
		LittleEndian.getDouble(mBuffer, mZStart, zRange, 0, 2);
		return zRange;
	}

	/**
	 * Each point takes 16 bytes (X then Y), so X values are read at a 16-byte stride starting at
	 * the part's first point. For first point 4 and mPointStart 60, the first X is at 124.
	 */
	public double[] getX(int partIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getX();

		int numPoints = getNumPoints(partIndex);
		double[] xPoints = new double[numPoints];
		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		int xIndex = mPointStart + (16 * firstPoint);
		for (int i = 0; i < numPoints; i++, xIndex += 16)
			xPoints[i] = LittleEndian.getDouble(mBuffer, xIndex);
		return xPoints;
	}

	public double getXAt(int partIndex, int pointIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getXAt(pointIndex);

		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		// The global point index is firstPoint + pointIndex, and the X value sits at 16 bytes per
		// point past mPointStart.
		int xIndex = mPointStart + (16 * firstPoint) + (16 * pointIndex);
		return LittleEndian.getDouble(mBuffer, xIndex);
	}

	public double[] getY(int partIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getY();

		int numPoints = getNumPoints(partIndex);
		double[] yPoints = new double[numPoints];
		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		// The extra 8 skips the X of the first pair. Y values then follow at the same 16-byte
		// stride.
		int yIndex = mPointStart + 8 + (16 * firstPoint);
		for (int i = 0; i < numPoints; i++, yIndex += 16)
			yPoints[i] = LittleEndian.getDouble(mBuffer, yIndex);
		return yPoints;
	}

	public double getYAt(int partIndex, int pointIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getYAt(pointIndex);

		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		int yIndex = mPointStart + (16 * firstPoint) + (16 * pointIndex) + 8;
		return LittleEndian.getDouble(mBuffer, yIndex);
	}

	public double[] getM(int partIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getM();

		int numPoints = getNumPoints(partIndex);
		double[] mValues = new double[numPoints];
		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		// The 16 skips the M min/max pair. The per-point M values are packed 8 bytes apart and are
		// read in one call.
		int mIndex = mMStart + 16 + (8 * firstPoint);
		LittleEndian.getDouble(mBuffer, mIndex, mValues, 0, numPoints);
		return mValues;
	}

	public double getMAt(int partIndex, int pointIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getMAt(pointIndex);

		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		int mIndex = mMStart + 16 + (8 * (firstPoint + pointIndex));
		return LittleEndian.getDouble(mBuffer, mIndex);
	}

	public double[] getZ(int partIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getZ();

		int numPoints = getNumPoints(partIndex);
		double[] zValues = new double[numPoints];
		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		// Uses the same layout as M: skip the 16-byte Z min/max pair, then read 8 bytes per point.
		int zIndex = mZStart + 16 + (8 * firstPoint);
		LittleEndian.getDouble(mBuffer, zIndex, zValues, 0, numPoints);
		return zValues;
	}

	public double getZAt(int partIndex, int pointIndex) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts != null)
			return parts[partIndex].getZAt(pointIndex);

		int partStart = mPartStart + (partIndex * 4);
		int firstPoint = LittleEndian.getInteger(mBuffer, partStart);
		int zIndex = mZStart + 16 + (8 * (firstPoint + pointIndex));
		return LittleEndian.getDouble(mBuffer, zIndex);
	}

	/**
	 * Switches to array mode with empty slots. Each part then needs setNumPoints before its
	 * coordinates are set, because the slots stay null until then. The buffer contents are no
	 * longer consulted.
	 */
	public void setNumParts(int numParts) {
		parts = new XYZMArrays[numParts];
		partTypes = new int[numParts];
		mNullShape = false;

	}

	/**
	 * Every setter follows the same pattern. The first edit converts the buffer into per-part
	 * arrays, so later reads and buildBuffer see the change.
	 */
	public void setYAt(int partIndex, int pointIndex, double y) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setYAt(pointIndex, y);
	}

	public void setY(int partIndex, double[] y) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setY(y);
	}

	public void setXAt(int partIndex, int pointIndex, double x) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setXAt(pointIndex, x);
	}

	public void setX(int partIndex, double[] x) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setX(x);
	}

	public void setMAt(int partIndex, int pointIndex, double m) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setMAt(pointIndex, m);
	}

	public void setM(int partIndex, double[] m) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setM(m);
	}

	public void setZAt(int partIndex, int pointIndex, double z) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setZAt(pointIndex, z);
	}

	public void setZ(int partIndex, double[] z) {
		if (mNullShape)
			throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setZ(z);
	}

	/**
	 * A part needs at least 3 points. The slot is replaced by fresh arrays of that size, and any
	 * coordinates it already held are dropped.
	 */
	public void setNumPoints(int partIndex, int numPoints) {
		if (mNullShape || numPoints < 3)
			throw new IllegalArgumentException();

		if (parts == null) {
			bufferToData();
		}
		parts[partIndex] = new XYZMArrays(numPoints);
	}

	public void setPartType(int partIndex, int partType) {
		if (mNullShape)
			throw new IllegalArgumentException();

		// The type is validated before anything is converted, so a bad type leaves the shape in
		// its current mode.
		switch (partType) {
		case PART_TRIANGLESTRIP:
		case PART_TRIANGLEFAN:
		case PART_OUTERRING:
		case PART_INNERRING:
		case PART_FIRSTRING:
		case PART_RING: {
			if (parts == null) {
				bufferToData();
			}
			partTypes[partIndex] = partType;
			break;
		}
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Produces a new record from the per-part arrays. Ranges and counts are recomputed from the
	 * arrays, not copied from any old buffer.
	 */
	byte[] buildBuffer() {

		if (mNullShape) // No geometry
		{
			byte[] nullBuf = new byte[4];
			LittleEndian.putInteger(nullBuf, 0, 0);
			return nullBuf;
		}
		if (parts == null) {
			// Converts the buffer first, so the serialisation below always works from arrays.
			bufferToData();
		}
		int totalParts = parts.length;
		int totalPoints = getNumPoints();

		double[] extent = getRangeX();
		double[] extentY = getRangeY();

		double[] minMaxZ = getRangeZ();
		double[] minMaxM = getRangeM();

		// Each of the Z and M blocks holds the points plus a leading min/max pair.
		int numM = totalPoints + 2;
		int numZ = totalPoints + 2;

		int partsStart = 40 + 4;
		int partTypesStart = partsStart + (4 * totalParts);
		int pointStart = partTypesStart + (4 * totalParts);
		int zStart = pointStart + (16 * totalPoints);
		int mStart = zStart + (8 * numZ);

		// This is the same layout that parseBuffer reads. Two parts of 4 and 6 points give a
		// 412-byte record.
		byte[] b = new byte[mStart + (8 * numM)];

		int index = 0;
		LittleEndian.putInteger(b, index, 31);
		// The box is written as xmin, ymin, xmax, ymax at offsets 4, 12, 20 and 28, which are the
		// offsets getRangeX and getRangeY read back.
		index += 4;

		// Set the extent
		LittleEndian.putDouble(b, index, extent[0]);
		index += 8;
		LittleEndian.putDouble(b, index, extentY[0]);
		index += 8;
		LittleEndian.putDouble(b, index, extent[1]);
		index += 8;
		LittleEndian.putDouble(b, index, extentY[1]);
		index += 8;

		// Set total parts and total points
		LittleEndian.putInteger(b, index, totalParts);
		index += 4;
		LittleEndian.putInteger(b, index, totalPoints);
		index += 4;

		// The part-start table at partsStart is filled in the loop below, one entry per part.
		LittleEndian.putInteger(b, partTypesStart, partTypes, 0, totalParts);

		// Writes the min/max pair at the head of each block. Per-point values start 16 bytes
		// later.
		LittleEndian.putDouble(b, zStart, minMaxZ, 0, 2);
		LittleEndian.putDouble(b, mStart, minMaxM, 0, 2);

		// startPoint accumulates point counts, so parts of 4 and 6 points get start indices 0 and
		// 4. The Z and M cursors begin after their min/max pairs.
		int startPoint = 0;
		int partStart = partsStart;
		int pStart = pointStart;
		int zstart = zStart + 16;
		int mstart = mStart + 16;

		for (int partIndex = 0; partIndex < getNumParts(); partIndex++) {
			LittleEndian.putInteger(b, partStart, startPoint);
			partStart += 4;
			startPoint += parts[partIndex].getNumPoints();

			// Write out Z for this part.
			double[] z = parts[partIndex].getZByRef();
			// Each cursor advances by the length of the array actually written, so the blocks stay
			// packed only when every part's arrays match its point count.
			LittleEndian.putDouble(b, zstart, z, 0, z.length);
			zstart += (z.length * 8);

			// Write out M for this part.
			double[] m = parts[partIndex].getMByRef();
			LittleEndian.putDouble(b, mstart, m, 0, m.length);
			mstart += (m.length * 8);

			double[] x = parts[partIndex].getXByRef();
			double[] y = parts[partIndex].getYByRef();
			// X and Y are interleaved per point into the 16-byte pairs that getX and getY read
			// back.
			for (int pointIndex = 0; pointIndex < x.length; pointIndex++) {
				LittleEndian.putDouble(b, pStart, x[pointIndex]);
				LittleEndian.putDouble(b, pStart + 8, y[pointIndex]);
				pStart += 16;
			}
		}
		return b;
	}

	/**
	 * Needs the offsets set by parseBuffer. Reads each part's start index, then slices the
	 * per-point blocks into one XYZMArrays per part.
	 */
	protected void bufferToData() {
		if (mNullShape)
			return;

		int numParts = LittleEndian.getInteger(mBuffer, 36);
		int numPoints = LittleEndian.getInteger(mBuffer, 40);
		parts = new XYZMArrays[numParts];
		partTypes = new int[numParts];
		// +1 to deal with last offset (number of points)
		int[] partsTemp = new int[numParts + 1];
		// The extra last slot holds the total point count, so the part length n = partsTemp[p + 1]
		// - partsTemp[p] also works for the final part.
		partsTemp[partsTemp.length - 1] = numPoints;

		LittleEndian.getInteger(mBuffer, mPartStart, partsTemp, 0, numParts);
		LittleEndian.getInteger(mBuffer, mTypeStart, partTypes, 0, numParts);

		for (int p = 0; p < numParts; p++) {
			// Requires start indices that are non-negative and never decreasing, up to the total,
			// so that every n computed below is zero or more.
			if (partsTemp[p] < 0 || partsTemp[p] > partsTemp[p + 1])
				throw new IllegalArgumentException();
		}

		int n;
		for (int p = 0; p < numParts; p++) {
			n = partsTemp[p + 1] - partsTemp[p];
			// One scratch array of n values is filled in turn for M, Z, X and Y and handed to the
			// matching setter.
			double[] xs = new double[n];
			parts[p] = new XYZMArrays(n);

			int mStart = mMStart + 16 + (partsTemp[p] * 8);
			if (mMStart + 16L + 8L * numPoints <= mBuffer.length) {
				// The M block is optional; it is only read when the record contains it.
				LittleEndian.getDouble(mBuffer, mStart, xs, 0, n);
				parts[p].setM(xs);
			}

			int zStart = mZStart + 16 + (partsTemp[p] * 8);
			LittleEndian.getDouble(mBuffer, zStart, xs, 0, n);
			parts[p].setZ(xs);

			// Shifting left by 4 is multiplying by 16, the size of one XY pair.
			int xStart = mPointStart + (partsTemp[p] << 4);
			for (int i = 0; i < n; i++, xStart += 16) {
				xs[i] = LittleEndian.getDouble(mBuffer, xStart);
			}
			parts[p].setX(xs);

			int yStart = mPointStart + (partsTemp[p] << 4) + 8;
			for (int i = 0; i < n; i++, yStart += 16) {
				xs[i] = LittleEndian.getDouble(mBuffer, yStart);
			}
			parts[p].setY(xs);
		}
	}

	/**
	 * Copies the block offsets and gives the clone its own partTypes array and a clone of each
	 * part, so edits in array mode on one copy do not reach the other copy's arrays.
	 */
	public Object clone() {
		MultiPatchShp shp = (MultiPatchShp) super.clone();

		shp.mPointStart = mPointStart;
		shp.mPartStart = mPartStart;
		shp.mTypeStart = mTypeStart;
		shp.mMStart = mMStart;
		shp.mZStart = mZStart;

		if (partTypes != null) {
			shp.partTypes = new int[partTypes.length];
			System.arraycopy(partTypes, 0, shp.partTypes, 0, partTypes.length);
		} else {
			shp.partTypes = null;
		}
		if (parts != null) {
			shp.parts = new XYZMArrays[parts.length];
			for (int i = 0; i < parts.length; i++) {
				shp.parts[i] = (XYZMArrays) parts[i].clone();
			}
		} else {
			shp.parts = null;
		}
		return shp;
	}
}
