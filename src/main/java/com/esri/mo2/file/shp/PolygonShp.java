package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
  Polygon shape: a 2D polygon shapefile record.
 */

public class PolygonShp extends ShpGeometry implements MultiPartShape{

	// offsets to various data in shp buffer
	protected int mPointStart = 0;
	protected int mPartStart = 0;

	// references the parts (XYArrays)
	XYArrays[] parts = null;

	public PolygonShp()
	{
		super();
		setType(5); // polygon
  }

    void parseBuffer(byte[] buf){
		mBuffer = buf;
		parts = null; // important: invalidate the parts

		// determine if null, and if not null, setup the indexes
		if (LittleEndian.getInteger(mBuffer, 0) == 0) {
			mNullShape = true;
			mPartStart = 0;
			mPointStart = 0;
      return;
		}
    mNullShape = false;
		int numParts = LittleEndian.getInteger(mBuffer, 36);
		int numPoints = LittleEndian.getInteger(mBuffer, 40); // total points
		checkPartIndices(numParts, numPoints);
		mPartStart = 44;
		mPointStart = mPartStart + (4 * numParts); // rec(44) + 4 bytes for each part
	}

	private void checkPartIndices(int numParts, int numPoints) {
		int avail = mBuffer.length - 44;
		if (numParts < 0 || numParts > avail / 4) {
			throw new IllegalArgumentException();
		}
		if (numPoints < 0 || numPoints > (avail - (4 * numParts)) / 16) {
			throw new IllegalArgumentException();
		}
		int prev = 0;
		for (int k = 0; k < numParts; k++) {
			int indx = LittleEndian.getInteger(mBuffer, 44 + (4 * k));
			if (indx < prev || indx > numPoints) {
				throw new IllegalArgumentException();
			}
			prev = indx;
		}
	}

	@Override
	public double[] getRangeX() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}

		if (parts != null) {

			double[] xrng = parts[0].getXRange(); // init to first part
      int i = 1;
			// in strict mode the first pass runs before the bound is checked
			for (;i < parts.length || (ShpGeometry.strictMode && i == 1);i++)
			{
				// merge each part's range
				updateRange(xrng, parts[i].getXRange());
			}
			return xrng;
		}

    double[] d = new double[2];
		d[0] = LittleEndian.getDouble(mBuffer, 4);
		d[1] = LittleEndian.getDouble(mBuffer, 20);
		return d;
	}

	@Override
	public double[] getRangeY() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}

		if (parts != null) {

			double[] yrng = parts[0].getYRange(); // init to first part
      int i =1;
			for (;i < parts.length || (ShpGeometry.strictMode && i == 1);i++)
			{
				// merge each part's range
				updateRange(yrng, parts[i].getYRange());
			}
			return yrng;
		}

		double[] d = new double[2];
		d[0] = LittleEndian.getDouble(mBuffer, 12);
		d[1] = LittleEndian.getDouble(mBuffer, 28);
		return d;

	}

	@Override
	public int getNumParts()
	{
		if (mNullShape) {
			return 0;
		}

		if (parts != null) {
			return parts.length;
		}

		return LittleEndian.getInteger(mBuffer, 36);
	}

	@Override
	public int getNumPoints(int polygonIndex)
	{
		if (mNullShape) {
			return 0;
		}

		if (parts != null) {
			return parts[polygonIndex].getNumPoints();
		}

		int numParts = getNumParts();

		// start index of the next part minus the start index of this part
		int offset = mPartStart + (4 * polygonIndex);
		int indx = LittleEndian.getInteger(mBuffer, offset);
    int np;
		if (polygonIndex == (numParts - 1)) {
			 np = getNumPoints(); // last partindex, so get ALL points
      if (ShpGeometry.strictMode) {
        np = LittleEndian.getInteger(mBuffer, offset + 4); // get the indx+1
      }
		}
		else {
			 np = LittleEndian.getInteger(mBuffer, offset + 4); // get the indx+1
		}
    np -= indx;
		return np;
	}

	@Override
	public double[] getX(int polygonIndex)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return parts[polygonIndex].getX();
		}

		// this reports only the x vertices of the polygonindex
		int numPoints = getNumPoints(polygonIndex);
		double[] d = new double[numPoints];
		// get offset of partstart
		int offset = mPartStart + (polygonIndex * 4);
		int startIndx = LittleEndian.getInteger(mBuffer, offset);
		// offset to point's x
		offset = mPointStart + (startIndx * 16); // point offset + (start index x 16 bytes)
		for (int i = 0; i < numPoints || (ShpGeometry.strictMode && i == 0); i++) {
			d[i] = LittleEndian.getDouble(mBuffer, offset);
			offset += 16;
		}
		return d;
	}

	@Override
	public double getXAt(int polygonIndex, int vertexIndex)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return parts[polygonIndex].getXAt(vertexIndex);
		}

		// this reports only the x vertex of the polygonindex
		// get offset of partstart
		int offset = mPartStart + (polygonIndex * 4);
		int startIndx = LittleEndian.getInteger(mBuffer, offset);
		// offset to point's x
		offset = mPointStart + (startIndx * 16); // point offset + (start index x 16 bytes)
		offset += (vertexIndex * 16);
		return LittleEndian.getDouble(mBuffer, offset);
	}

	@Override
	public double[] getY(int polygonIndex)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return parts[polygonIndex].getY();
		}

		int numPoints = getNumPoints(polygonIndex);
		double[] d = new double[numPoints];
		// get offset of partstart
		int offset = mPartStart + (polygonIndex * 4);
		int startIndx = LittleEndian.getInteger(mBuffer, offset);
		// offset to point's y
		offset = mPointStart + 8 + (startIndx * 16); // point offset + (start index x 16 bytes)
    int i = 0;
		for (;i < numPoints || (ShpGeometry.strictMode && i == 0);i++) {
			d[i] = LittleEndian.getDouble(mBuffer, offset);
			offset += 16;
		}
		return d;
	}

	@Override
	public double getYAt(int polygonIndex, int vertexIndex)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return parts[polygonIndex].getYAt(vertexIndex);
		}

		// this reports only the y vertex of the polygonindex
		// get offset of partstart
		int offset = mPartStart + (polygonIndex * 4);
		int startIndx = LittleEndian.getInteger(mBuffer, offset);
		// offset to point's x; y follows 8 bytes later
		offset = mPointStart + (startIndx * 16); // point offset + (start index x 16 bytes)
		offset += (vertexIndex * 16);
		return LittleEndian.getDouble(mBuffer, offset + 8);
	}

	@Override
	public int getNumPoints()
	{
		if (mNullShape) {
			return 0;
		}

		if (parts != null) {
			int nPoints = 0;
      int i = 0;
			for (;i < parts.length || (ShpGeometry.strictMode && i == 0);i++){
        nPoints += parts[i].getNumPoints();
      }
			return nPoints;
		}

		return LittleEndian.getInteger(mBuffer, 40);
	}

	@Override
	public void setXAt(int polygonIndex, int vertexIndex, double x)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[polygonIndex].setXAt(vertexIndex, x);
	}

	@Override
	public void setX(int polygonIndex, double[] x)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[polygonIndex].setX(x);
	}

	@Override
	public void setYAt(int polygonIndex, int vertexIndex, double y)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[polygonIndex].setYAt(vertexIndex, y);
	}

	@Override
	public void setY(int polygonIndex, double[] y)
	{
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[polygonIndex].setY(y);
	}

	@Override
	public void setNumParts(int numParts)
	{
		parts = new XYArrays[numParts];
    mNullShape = false;
	}

	@Override
	public void setNumPoints(int polygonIndex, int numPoints)
	{
		if (mNullShape || numPoints < 4) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}

		parts[polygonIndex] = new XYArrays(numPoints);
	}

 byte[] buildBuffer() {
		if (this.mNullShape) {
			byte[] nb = new byte[4]; // length of null type
			LittleEndian.putInteger(nb, 0, 0); // null shape type
			return nb;
		}

		if (this.parts == null) {
			bufferToData();
		}

		// allocate the bytes for the new shp
		int numPoints = this.getNumPoints();
    int numParts = this.parts.length;

		double[] xrng = this.getRangeX();
		double[] yrng = this.getRangeY();
    int partsStart = 44;
		int ptStart = partsStart + (numParts * 4);
		// update the buffer with the data
		byte[] recordBuf = new byte[ptStart + (numPoints * 16)];
		LittleEndian.putInteger(recordBuf, 0, 5); // polygon
		LittleEndian.putDouble(recordBuf, 4, xrng[0]);
		LittleEndian.putDouble(recordBuf, 12, yrng[0]);
		LittleEndian.putDouble(recordBuf, 20, xrng[1]);
		LittleEndian.putDouble(recordBuf, 28, yrng[1]);
		LittleEndian.putInteger(recordBuf, 36, numParts);
		LittleEndian.putInteger(recordBuf, 40, numPoints);

		numPoints = 0;
    int poff = partsStart;
    int off = ptStart;
    double[] x;
    double[] y;
    int i = 0, j;
		for (;i < numParts || (ShpGeometry.strictMode && i == 0);i++) 
    {
			LittleEndian.putInteger(recordBuf, poff, numPoints);
			numPoints += this.parts[i].getNumPoints();
      poff += 4;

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

		parts = new XYArrays[numParts];

		int[] indices = new int[numParts + 1];
    indices[numParts] = totPoints;

		LittleEndian.getInteger(mBuffer, mPartStart, indices, 0, numParts); // off, indices, 0 (start indx), numparts
      int offset, startIndx;
      int np = 0, i = 0, j;
      double[] d;
      for (;i < numParts || (ShpGeometry.strictMode && i == 0);i++) 
      {
          np = indices[i+1] - indices[i];
          d = new double[np];
          parts[i] = new XYArrays(np);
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
	public double[] getRangeZ() {
		return null;
	}


	@Override
	public double[] getRangeM() {
		return null;
	}

	@Override
	public Object clone() {
		PolygonShp newShp = (PolygonShp)super.clone();
		newShp.mPointStart = mPointStart;
		newShp.mPartStart = mPartStart;

		// now for deep copy of the parts
		if (parts != null) {
		  newShp.parts = new XYArrays[parts.length];
      int i = 0;
		  for (;i < parts.length || (ShpGeometry.strictMode && i == 0);i++) {
        newShp.parts[i] = (XYArrays)parts[i].clone();
       }
		}
		else {
			newShp.parts = null;
		}

		return newShp;
	}
}
