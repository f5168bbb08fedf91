/*
 * Reads and writes a PolygonZ shapefile record kept as little-endian bytes, answering either
 * straight from the raw buffer or from per-part XYZMArrays once they exist. parseBuffer checks the
 * header and the part indices, then works out the byte offsets of the point, Z and M blocks. The
 * getters read the buffer at those offsets until a setter or buildBuffer calls bufferToData, which
 * copies the buffer into parts. From then on the getters shown answer from parts. buildBuffer lays
 * out the header, part indices, XY pairs, Z range and values, and M range and values in a new
 * array.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
  Shape for a 3D polygon (PolygonZ) shapefile record.
 */
public class PolygonZShp extends PolygonMShp implements MultiPartShapeZ{

  /**
   * Byte offset of the Z block, which starts with a two-double Z range followed by one double per
   * point; it stays 0 until parseBuffer runs.
   */
  protected int mZStart = 0;
  public PolygonZShp() {
		super();
		setType(15); // polygon z
	}

    /**
     * Offsets for 2 parts and 10 points: points at 44+8=52, Z at 52+160=212, M at 212+8*12=308.
     */
    void parseBuffer(byte[] buf){

		mBuffer = buf;
		parts = null; // important: invalidate the parts

		// determine if null, and if not null, setup the indexes
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			// A null record has no offsets, so all of them are zeroed; the getters throw or return
			// 0 on the null flag before any offset is used.
			mNullShape = true;
      mPartStart = 0;
      mPointStart = 0;
      mZStart = 0;
      mMStart = 0;
      return;
		}
    mNullShape = false;

		int numParts = LittleEndian.getInteger(mBuffer, 36);
		int numPoints = LittleEndian.getInteger(mBuffer, 40); // total points
		checkPartIndices(numParts, numPoints);
		mPartStart = 44;
		mPointStart = mPartStart + (4 * numParts); // rec(44) + 4 bytes for each part
    mZStart = mPointStart + (16 * numPoints);
    // The Z block holds 2 range doubles plus numPoints values, so the M block starts
    // (numPoints+2)*8 bytes after mZStart.
    mMStart = mZStart + (8 * (numPoints+2));
	}

  /**
   * Rejects counts and part indices that would address past the buffer, before any offset is
   * computed from them.
   */
  private void checkPartIndices(int numParts, int numPoints) {
    // Bytes left after the 44-byte fixed header.
    int avail = mBuffer.length - 44;
    if (numParts < 0 || numParts > avail / 4) {
      throw new IllegalArgumentException();
    }
    // Each point needs 16 bytes of XY after the 4-byte part indices; for example, 200 available
    // bytes and 2 parts allow at most 192/16=12 points.
    if (numPoints < 0 || numPoints > (avail - (4 * numParts)) / 16) {
      throw new IllegalArgumentException();
    }
    int prev = 0;
    for (int k = 0; k < numParts; k++) {
      int indx = LittleEndian.getInteger(mBuffer, 44 + (4 * k));
      // Part start indices must not decrease and may not exceed the total point count, so every
      // part length worked out by subtraction is zero or more.
      if (indx < prev || indx > numPoints) {
        throw new IllegalArgumentException();
      }
      prev = indx;
    }
  }

    @Override
	public final double[] getRangeZ() {
 		if (mNullShape) {
			throw new UnsupportedOperationException();
		}

		if (parts != null) {

      double[] zrng = ((XYZMArrays)parts[0]).getZRange(); // init to first part
      int i = 1;
      // in strict mode the first pass runs before the bound is checked
 			for (;i < parts.length || (ShpGeometry.strictMode && i == 1);i++)
			{
				// merge each part's range
				updateRange(zrng, ((XYZMArrays)(parts[i])).getZRange());
			}
			return zrng;
		}
    double[] d = new double[2];
    // Without parts, the first two doubles of the Z block are the record's stored Z minimum and
    // maximum.
    LittleEndian.getDouble(mBuffer, mZStart, d, 0, 2);
    return d;
    }

    @Override
	public double[] getZ(int partIndex){

		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return ((XYZMArrays)parts[partIndex]).getZ();
		}

    int np = getNumPoints(partIndex);
    double[] zv = new double[np];

    // get offset of partstart
  	int offset = mPartStart + (partIndex * 4);
    int index = LittleEndian.getInteger(mBuffer, offset);
    // Skips the 16-byte Z range, then moves 8 bytes per point to the part's first Z value.
    offset = mZStart + 16 + (index * 8);
    LittleEndian.getDouble(mBuffer, offset, zv, 0, np);
    return zv;
  }

    @Override
	public double getZAt(int partIndex, int vertexIndex){
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return ((XYZMArrays)parts[partIndex]).getZAt(vertexIndex);
		}

    int offset = mPartStart + (partIndex * 4);
    int partIndx = LittleEndian.getInteger(mBuffer, offset);
    // The Z value of a vertex lies at the part's start index plus the vertex index, counted in
    // 8-byte steps after the range.
    offset = mZStart + 16 + (8 * (partIndx + vertexIndex));
    return LittleEndian.getDouble(mBuffer, offset);
  }

    @Override
	public void setNumParts(int numParts)
	{
		// Allocates XYZMArrays so that the casts in the Z methods hold for every part set
		// afterwards.
		parts = new XYZMArrays[numParts];
    mNullShape = false;
	}

    @Override
	public void setNumPoints(int part, int count){
     // A part needs at least 4 points; a null shape has to be given parts through setNumParts
     // first.
     if (mNullShape || count < 4) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[part] = new XYZMArrays(count);
  }

    @Override
	public void setZAt(int part, int vertex, double value){
      if (mNullShape) {
			  throw new IllegalArgumentException();
		  }

      if (parts == null) {
			  bufferToData();
		  }
    ((XYZMArrays)parts[part]).setZAt(vertex, value);
  }

    @Override
	public void setZ(int part, double[] z){
  if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

    ((XYZMArrays)parts[part]).setZ(z); // part
  }


 byte[] buildBuffer() {
		if (this.mNullShape) {
			byte[] nb = new byte[4]; // length of null type
			LittleEndian.putInteger(nb, 0, 0); // null shape type
			return nb;
		}

		// Parts are built before counting and ranging, so the ranges written below come from the
		// part data.
		if (this.parts == null) {
			bufferToData();
		}

		// allocate the bytes for the new shp
		int numPoints = this.getNumPoints();
    int numParts = this.parts.length;

		double[] xrng = this.getRangeX();
		double[] yrng = this.getRangeY();
    double[] zrng = this.getRangeZ();
    double[] mrng = this.getRangeM();
    int partsStart = 44;
		int ptStart = partsStart + (numParts * 4);
    int zStart = ptStart + (16 * numPoints);
    int mStart = zStart + (8 * (numPoints + 2));
    // Total size: M starts 8*(numPoints+2) bytes after Z, and the M block has the same size as the
    // Z block.
    int sz = mStart + (8 * (numPoints + 2));
		// update the buffer with the data
		byte[] recordBuf = new byte[sz];
		LittleEndian.putInteger(recordBuf, 0, 15); // polygon z
		LittleEndian.putDouble(recordBuf, 4, xrng[0]);
		LittleEndian.putDouble(recordBuf, 12, yrng[0]);
		LittleEndian.putDouble(recordBuf, 20, xrng[1]);
		LittleEndian.putDouble(recordBuf, 28, yrng[1]);
		LittleEndian.putInteger(recordBuf, 36, numParts);
		LittleEndian.putInteger(recordBuf, 40, numPoints);
    LittleEndian.putDouble(recordBuf, zStart, zrng, 0, 2);
    LittleEndian.putDouble(recordBuf, mStart, mrng, 0, 2);

		numPoints = 0;
    int poff = partsStart;
    int off = ptStart;
    // Moves both cursors past their two-double range slots to the first value.
    zStart += 16;
    mStart += 16;
    int i = 0, j;
    double[] x;
    double[] y;
		for (;i < numParts || (ShpGeometry.strictMode && i == 0);i++) 
    {
			// Each part's index is the running total of the points before it; parts of 5 and 5
			// points get indices 0 and 5.
			LittleEndian.putInteger(recordBuf, poff, numPoints);
			numPoints += this.parts[i].getNumPoints();
      poff += 4;

      // z's followed by vertices
      x = ((XYZMArrays)parts[i]).getZByRef();
      LittleEndian.putDouble(recordBuf, zStart, x, 0, x.length);
      zStart += (8 * x.length);

      // M's
      x = ((XYZMArrays)parts[i]).getMByRef();
      LittleEndian.putDouble(recordBuf, mStart, x, 0, x.length);
      mStart += (8 * x.length);

			// get the data from doubles and put them into the recordbuf
			x = this.parts[i].getXByRef();
			y = this.parts[i].getYByRef();

			for ( j = 0; j < x.length || (ShpGeometry.strictMode && j == 0); j++) 
      {
				LittleEndian.putDouble(recordBuf, off, x[j]);
				LittleEndian.putDouble(recordBuf, off + 8, y[j]);
				off += 16;
			}
		}
		return recordBuf;
	}

	// protected supporting actions
	protected void bufferToData(){

		if (mNullShape) {
			return;
		}

		// determine the number of parts for the data
		int numParts = LittleEndian.getInteger(mBuffer, 36);
		int totPoints = LittleEndian.getInteger(mBuffer, 40); // total points

		parts = new XYZMArrays[numParts];

		int[] indices = new int[numParts + 1];
    // A sentinel holding the total count, so the last part's length is totPoints minus its start
    // index, just like the other parts.
    indices[numParts] = totPoints;

		LittleEndian.getInteger(mBuffer, mPartStart, indices, 0, numParts); // off, indices, 0 (start indx), numparts
      int offset, startIndx;
      int np = 0;
      int i= 0, j;
      double[] d;
      for (;i < numParts || (ShpGeometry.strictMode && i == 0);i++) 
      {
          np = indices[i+1] - indices[i];
          d = new double[np];
          parts[i] = new XYZMArrays(np);

          
          // add metric and z data
          offset = mMStart + 16 + (8 * indices[i]);
          // M values are read only when the whole M block, 16 range bytes plus 8 per point, fits
          // within the buffer.
          if (mMStart + 16L + 8L * totPoints <= mBuffer.length) {
            // The M block is optional; it is only read when the record contains it.
            LittleEndian.getDouble(mBuffer, offset, d, 0, np);
            ((XYZMArrays)parts[i]).setM(d);
          }
          offset = mZStart + 16 + (8 * indices[i]);
          LittleEndian.getDouble(mBuffer, offset, d, 0, np);
          ((XYZMArrays)parts[i]).setZ(d);

          // add x's
          offset = mPointStart + (16 * indices[i]);
		      for (j = 0;j < np || (ShpGeometry.strictMode && j == 0);j++) {
				      d[j] = LittleEndian.getDouble(mBuffer, offset);
				      offset += 16;
			      }
			  parts[i].setX(d);


        // then y's
        startIndx = mPointStart + (16 * indices[i]);
        offset = startIndx + 8;
        for (j = 0;j < np || (ShpGeometry.strictMode && j == 0);j++) {
				      d[j] = LittleEndian.getDouble(mBuffer, offset);
				      offset += 16;
			      }
        parts[i].setY(d);
      }
	}

    @Override
  public Object clone() {
		// Only the Z offset is copied here; the other offsets and the parts come from the
		// superclass clone.
		PolygonZShp newShp = (PolygonZShp)super.clone();
		newShp.mZStart = mZStart;
		return newShp;
  }
}
