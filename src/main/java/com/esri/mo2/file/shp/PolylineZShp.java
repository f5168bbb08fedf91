/*
 * Holds a multi-part polyline with Z and M values in one of two forms: the raw little-endian
 * record in mBuffer, read through byte offsets that parseBuffer computes, or per-part XYZMArrays
 * objects in parts. parseBuffer sets the offsets and clears parts. The first setter, or
 * buildBuffer, calls bufferToData to split the record into parts, and from then on every getter
 * reads the arrays. buildBuffer writes the parts back into a new record with the same layout: the
 * header and bounding box, the part start table, the XY pairs, then Z and M blocks that each begin
 * with a min/max pair.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * Polyline with Z and M values. Until a setter calls bufferToData, getters read the raw
 * little-endian record in mBuffer; afterwards they read the XYZMArrays objects in parts.
 */
public class PolylineZShp extends PolylineMShp implements MultiPartShapeZ {

	/**
	 * Byte offset in mBuffer of the Z block, which is the Z min/max pair followed by one double
	 * per point; it is 0 for a null shape.
	 */
	protected int mZStart = 0; 
	
	public PolylineZShp() {
		super();
		// Type 13 is the code buildBuffer writes at offset 0 of every non-null record.
		setType(13);
	}

	void parseBuffer(byte[] buffer) {
		this.mBuffer = buffer;
		// Clearing parts sends getters back to the raw bytes until a setter converts them again.
		this.parts = null;
		// shape type 0 marks a null shape
		if(LittleEndian.getInteger(this.mBuffer, 0) == 0) {
			this.mNullShape = true;
			this.mPartStart = 0;
			this.mPointStart = 0;
			this.mZStart = 0;
			this.mMStart = 0;
			return;
		}

		this.mNullShape = false;
		// Counts sit after the 4-byte type and the 32-byte box of four doubles.
		int numParts = LittleEndian.getInteger(this.mBuffer, 36);
		int numPoints = LittleEndian.getInteger(this.mBuffer, 40);
		this.checkCounts(numParts, numPoints);
		this.mPartStart = 44;
		// Example: with 2 parts and 5 points, points start at 52, Z at 132 (52 + 80) and M at 188
		// (132 + 16 + 40).
		this.mPointStart = this.mPartStart + 4 * numParts;
		this.mZStart = this.mPointStart + 16 * numPoints;
		this.mMStart = this.mZStart + 8 * (numPoints + 2);
	}

	/**
	 * Rejects negative counts and buffers too short to hold the part table, the XY pairs and the
	 * whole Z block; the M block is not required.
	 */
	private void checkCounts(int numParts, int numPoints) {
		// Computed in long so that large counts cannot overflow; for 2 parts and 5 points, end =
		// 44 + 8 + 120 + 16 = 188, which is exactly where M starts.
		long end = 44L + 4L * numParts + 24L * numPoints + 16L;
		if(numParts < 0 || numPoints < 0 || end > this.mBuffer.length) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns {zmin, zmax}. Converted data merges every part's range, starting from part 0, so at
	 * least one part must exist; raw data returns the pair stored in the record.
	 */
	public final double[] getRangeZ() {
		if(this.mNullShape) {
			throw new UnsupportedOperationException();
		} else if(this.parts != null) {
			// data
			double[] range = ((XYZMArrays) this.parts[0]).getZRange();
			boolean checkBound = !ShpGeometry.strictMode;
			int part = 1;

			while (true) {
				if(checkBound) {
					if(part >= this.parts.length) {
						return range;
					}
					checkBound = false;
				} else {
					this.updateRange(range, ((XYZMArrays) this.parts[part]).getZRange());
					part++;
					checkBound = true;
				}
			}
		} else {
			// raw
			double[] range = new double[2];
			LittleEndian.getDouble(this.mBuffer, this.mZStart, range, 0, 2);
			return range;
		}
	}

	/**
	 * In raw form, locates the part's first point through the part table and reads that many
	 * doubles after the 16-byte Z range.
	 */
	public double[] getZ(int part) {
		if(this.mNullShape) {
			throw new IllegalArgumentException();
		} else if(this.parts != null) {
			// data
			return ((XYZMArrays) this.parts[part]).getZ();
		} else {
			// raw
			int numPoints = this.getNumPoints(part);
			double[] values = new double[numPoints];
			int partOffset = this.mPartStart + part * 4;
			int firstPoint = LittleEndian.getInteger(this.mBuffer, partOffset);
			// Example: a part starting at point 3 begins at mZStart + 16 + 24.
			int offset = this.mZStart + 16 + firstPoint * 8;
			LittleEndian.getDouble(this.mBuffer, offset, values, 0, numPoints);
			return values;
		}
	}

	/**
	 * Reads one Z value; raw offset is zStart + 16 + 8 × (part's first point + point), so part
	 * start 3 and point 1 read zStart + 48.
	 */
	public double getZAt(int part, int point) {
		if(this.mNullShape) {
			throw new IllegalArgumentException();
		} else if(this.parts != null) {
			// data
			return ((XYZMArrays) this.parts[part]).getZAt(point);
		} else {
			// raw
			int partOffset = this.mPartStart + part * 4;
			int firstPoint = LittleEndian.getInteger(this.mBuffer, partOffset);
			int offset = this.mZStart + 16 + (firstPoint + point) * 8;
			return LittleEndian.getDouble(this.mBuffer, offset);
		}
	}

	/**
	 * Replaces every part with an empty slot; each slot must be filled by setNumPoints before it
	 * is read or written.
	 */
	public void setNumParts(int numParts) {
		this.parts = new XYZMArrays[numParts];
		this.mNullShape = false;
	}

	/**
	 * Fewer than two points are rejected. Converting first keeps the other parts' data when only
	 * this part is replaced.
	 */
	public void setNumPoints(int part, int numPoints) {
		if(this.mNullShape || numPoints < 2) {
			throw new IllegalArgumentException();
		} else {
			if(this.parts == null) {
				this.bufferToData();
			}

			this.parts[part] = new XYZMArrays(numPoints);
		}
	}

	/**
	 * Any edit first moves the raw record into parts, so the change is seen by later getters and
	 * by buildBuffer.
	 */
	public void setZAt(int part, int point, double z) {
		if(this.mNullShape) {
			throw new IllegalArgumentException();
		} else {
			if(this.parts == null) {
				this.bufferToData();
			}

			((XYZMArrays) this.parts[part]).setZAt(point, z);
		}
	}

	public void setZ(int part, double[] z) {
		if(this.mNullShape) {
			throw new IllegalArgumentException();
		} else {
			if(this.parts == null) {
				this.bufferToData();
			}

			((XYZMArrays) this.parts[part]).setZ(z);
		}
	}

	/**
	 * Returns a new record and leaves mBuffer untouched; a null shape becomes just the 4-byte type
	 * 0.
	 */
	byte[] buildBuffer() {
		boolean checkFirst = !ShpGeometry.strictMode;
		if(this.mNullShape) {
			byte[] nullShape = new byte[4];
			LittleEndian.putInteger(nullShape, 0, 0);
			return nullShape;
		} else {
			if(this.parts == null) {
				this.bufferToData();
			}

			// The total point count sizes the XY, Z and M blocks, so it has to match the sum of
			// the parts' lengths.
			int numPoints = this.getNumPoints();
			int numParts = this.parts.length;
			double[] rangeX = this.getRangeX();
			double[] rangeY = this.getRangeY();
			double[] rangeZ = this.getRangeZ();
			double[] rangeM = this.getRangeM();
			int pointOffset = 44 + 4 * numParts;
			int zStart = pointOffset + 16 * numPoints;
			int mStart = zStart + 8 * (numPoints + 2);
			// The M block takes the same size as the Z block: a 16-byte range followed by one
			// double per point.
			int size = mStart + 8 * (numPoints + 2);
			byte[] bytes = new byte[size];
			LittleEndian.putInteger(bytes, 0, 13);
			// The box is written as xmin, ymin, xmax, ymax.
			LittleEndian.putDouble(bytes, 4, rangeX[0]);
			LittleEndian.putDouble(bytes, 12, rangeY[0]);
			LittleEndian.putDouble(bytes, 20, rangeX[1]);
			LittleEndian.putDouble(bytes, 28, rangeY[1]);
			LittleEndian.putInteger(bytes, 36, numParts);
			LittleEndian.putInteger(bytes, 40, numPoints);
			LittleEndian.putDouble(bytes, zStart, rangeZ, 0, 2);
			LittleEndian.putDouble(bytes, mStart, rangeM, 0, 2);
			int pointIndex = 0;
			int partOffset = 44;
			int zOffset = zStart + 16;
			int mOffset = mStart + 16;
			int part = 0;
			boolean checkPart = checkFirst;

			while (true) {
				if(checkPart) {
					if(part >= numParts) {
						return bytes;
					}

					checkPart = false;
					continue;
				}

				// Each part table entry is the running count of points in the earlier parts, e.g.
				// parts of 3 and 2 points give 0 and 3.
				LittleEndian.putInteger(bytes, partOffset, pointIndex);
				pointIndex += this.parts[part].getNumPoints();
				partOffset += 4;
				double[] values = ((XYZMArrays) this.parts[part]).getZByRef();
				LittleEndian.putDouble(bytes, zOffset, values, 0, values.length);
				zOffset += 8 * values.length;
				values = ((XYZMArrays) this.parts[part]).getMByRef();
				LittleEndian.putDouble(bytes, mOffset, values, 0, values.length);
				mOffset += 8 * values.length;
				double[] xs = this.parts[part].getXByRef();
				double[] ys = this.parts[part].getYByRef();
				int point = 0;
				boolean checkPoint = checkFirst;

				while (true) {
					if(checkPoint) {
						if(point >= xs.length) {
							++part;
							checkPart = true;
							break;
						}

						checkPoint = false;
					} else {
						LittleEndian.putDouble(bytes, pointOffset, xs[point]);
						LittleEndian.putDouble(bytes, pointOffset + 8, ys[point]);
						pointOffset += 16;
						++point;
						checkPoint = true;
					}
				}
			}
		}
	}

	/**
	 * Splits the raw record into XYZMArrays objects. The part offsets must already be set by
	 * parseBuffer.
	 */
	protected void bufferToData() {
		boolean strict = ShpGeometry.strictMode;
		if(!this.mNullShape) {
			int numParts = LittleEndian.getInteger(this.mBuffer, 36);
			int numPoints = LittleEndian.getInteger(this.mBuffer, 40);
			this.checkCounts(numParts, numPoints);
			// The extra slot holds numPoints, so each part's count is the next start minus its
			// own; starts 0 and 3 with 5 points give 3 and 2.
			int[] partStarts = new int[numParts + 1];
			partStarts[numParts] = numPoints;
			LittleEndian.getInteger(this.mBuffer, this.mPartStart, partStarts, 0, numParts);
			for(int i = 0; i < numParts; i++) {
				// Starts must be non-negative and non-decreasing, which keeps every count at zero
				// or more and within numPoints.
				if(partStarts[i] < 0 || partStarts[i] > partStarts[i + 1]) {
					throw new IllegalArgumentException();
				}
			}
			this.parts = new XYZMArrays[numParts];
			boolean checkPart = !strict;
			int part = 0;

			partLoop:
			while (true) {
				if(checkPart) {
					if(part >= numParts) {
						return;
					}

					checkPart = false;
				} else {
					int count = partStarts[part + 1] - partStarts[part];
					double[] values = new double[count];
					this.parts[part] = new XYZMArrays(count);
					int offset = this.mMStart + 16 + partStarts[part] * 8;
					// Checks that the M range and all M values fit in the buffer before reading
					// them.
					if(this.mMStart + 16L + 8L * numPoints <= this.mBuffer.length) {
						// The M block is optional; it is only read when the record contains it.
						LittleEndian.getDouble(this.mBuffer, offset, values, 0, count);
						((XYZMArrays) this.parts[part]).setM(values);
					}
					offset = this.mZStart + 16 + partStarts[part] * 8;
					LittleEndian.getDouble(this.mBuffer, offset, values, 0, count);
					((XYZMArrays) this.parts[part]).setZ(values);
					// X and Y are interleaved, so X is read by stepping 16 bytes from the part's
					// first pair and Y the same way starting 8 bytes later.
					offset = this.mPointStart + partStarts[part] * 16;
					int point = 0;
					boolean checkPoint = !strict;

					while (true) {
						if(checkPoint) {
							if(point >= count) {
								this.parts[part].setX(values);
								offset = this.mPointStart + partStarts[part] * 16 + 8;
								point = 0;
								checkPoint = !strict;

								while (true) {
									if(checkPoint) {
										if(point >= count) {
											this.parts[part].setY(values);
											++part;
											checkPart = true;
											continue partLoop;
										}

										checkPoint = false;
									} else {
										values[point] = LittleEndian.getDouble(this.mBuffer, offset);
										offset += 16;
										++point;
										checkPoint = true;
									}
								}
							}

							checkPoint = false;
						} else {
							values[point] = LittleEndian.getDouble(this.mBuffer, offset);
							offset += 16;
							++point;
							checkPoint = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Carries the Z block offset over to the copy made by the superclass.
	 */
	public Object clone() {
		PolylineZShp copy = (PolylineZShp) super.clone();
		copy.mZStart = this.mZStart;
		return copy;
	}
}
