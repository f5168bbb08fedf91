package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * The <code>PolylineMShp</code> Shape class for the element type formed from Point shapes with the
 * measure dimension, which consist of multiple arcs (or line sequences).
 */
public class PolylineMShp extends PolylineShp implements MultiPartShapeM {
    protected int mMStart = 0;


    /**
     * Shape Constructor for <code>PolylineMShp</code> element sub-type: Sets shape type to 23.
     */
    public PolylineMShp() {
        setType(23);
    }
    /**
     * Method used to read a complete Shape description and store it in
     * an array of bytes
     *
     * @param buff Array of Bytes containing the information
     *                   that is required for reading an element and
     *                   transforming it into a set of Java
     *                   objects.
     */
    void parseBuffer(byte[] buff) {
        // The new record replaces any edited parts, so getters read from this buffer until a
        // setter converts it again.
        this.mBuffer = buff;
        parts = null;
        // A record type of 0 at offset 0 marks a null shape with no header, parts or points.
        if (LittleEndian.getInteger(mBuffer, 0) == 0) {
            mNullShape = true;
            mPartStart = 0;
            mPointStart = 0;
            mMStart = 0;
            return;
        }
        mNullShape = false;
        // The part count is at byte 36 and the point count at byte 40, after the type and the
        // four-double bounding box.
        int numParts = LittleEndian.getInteger(mBuffer, 36);
        int numPoints = LittleEndian.getInteger(mBuffer, 40);
          // next set key location indices
        mPartStart = 44; // after record type, window & parts & pts #
        // Part start indices take 4 bytes each; the X,Y pairs follow them at 16 bytes per point.
        mPointStart = mPartStart + 4*numParts;
        // The M section starts after all points. With 2 parts and 5 points: parts at 44, points at
        // 52, M range at 132, and M values at 148.
        mMStart = mPointStart + 16*numPoints;
    }
    /**
     * Method used to return the range
     * of <code>M</code> coordinate values in the element
     * @return Array containing two values, where the first value is
     * the minimum <code>M</code> coordinate and the second value is the maximum
     * <code>M</code> coordinate value.
     */
    public final double[] getRangeM() {
        if(mNullShape){
            throw new UnsupportedOperationException();
        }

        // Once parts exist, the range is rebuilt from them, because edits may have left the stored
        // M range out of date.
        if(parts!=null) {
            double[] vRangeM = ((XYMArrays)parts[0]).getMRange();
            int ii = 1;
            // with STRICT_MODE set, the first pass runs before the bound check
            for (boolean first = ShpGeometry.STRICT_MODE;
                 first || ii < parts.length; first = false) {
                double[] vTempRangeM = ((XYMArrays)parts[ii]).getMRange();
                updateRange(vRangeM, vTempRangeM);
                ii++;
            }
            return vRangeM;
        }
        double[] vRangeM = new double[2];
        // The M range is two doubles at mMStart, minimum then maximum.
        LittleEndian.getDouble(mBuffer, mMStart, vRangeM, 0, 2);
        return vRangeM;
    }

    /**
     *  Method used to return the array of M values corresponding
     * to the points of a part of the element.
     * @param part index of the part for which the array of M values is requested
     * @return Array containing the M values for the specified part.
     * @throws java.lang.IllegalArgumentException Exception occurs if the the shape is
     * null.
     */
    public double[] getM(int part){
        if(mNullShape)
            throw new IllegalArgumentException();
        if(this.parts!=null)
            return ((XYMArrays)this.parts[part]).getM();
        int numVertices = getNumPoints(part);
        // This rejects a negative or oversized count read from the buffer before the array is
        // allocated.
        if (numVertices < 0 || numVertices > (mBuffer.length - mPointStart) / 16)
            throw new IllegalArgumentException();
        double vM[] = new double[numVertices];
        int iiLoc = mPartStart + part * 4;
        // This is the part's first point index, counted across the whole record rather than within
        // the part.
        int yOffs = LittleEndian.getInteger(mBuffer, iiLoc);
        // next: skip the M range
        int jj = mMStart + 16 + yOffs * 8;
        // M values take 8 bytes each. A part starting at point 3 reads from mMStart + 16 + 24.
        LittleEndian.getDouble(mBuffer, jj, vM, 0, numVertices);
        return vM;
    }

    /**
     *  Method used to return the m value
     * corresponding to a point of a part of the element.
     * @param part index of part containing the point
     * @param point index of the point whose m  value is requested
     * @return The M value for the point identified by the part and point
     * and arguments
     * @throws java.lang.IllegalArgumentException if the shape is null.
     */
    public double getMAt(int part, int point){
        if(mNullShape)
            throw new IllegalArgumentException();
        if(this.parts!=null)
            return ((XYMArrays)this.parts[part]).getMAt(point);
        int iiLoc = mPartStart + part * 4;
        int yOffs = LittleEndian.getInteger(mBuffer, iiLoc);
        // next: skip the M range
        int jj = mMStart + 16 + (yOffs+point)*8;
        return LittleEndian.getDouble(mBuffer, jj);
    }

    /**
     * Method used to set the number of parts
     * @param vParts Number of parts that the polyline
     * contains.
     */
    public void setNumParts(int vParts){
        // This discards any parsed or edited parts. Every slot stays null until setNumPoints fills
        // it, and buildBuffer needs all slots filled.
        parts = new XYMArrays[vParts];
        this.mNullShape = false;
    }

    /**
     * Method used to set the number of points for a part
     * @param part index of the part
     * @param vPoints Number of X,Y points in each part
     */
    public void setNumPoints(int part,int vPoints){
        // A polyline part needs at least two vertices, and a null shape has no parts to size.
        if (mNullShape || vPoints < 2){
            throw new IllegalArgumentException();
        }
        // The buffer is expanded first so that the other parts keep their data when this part is
        // replaced by an empty one.
        if (parts==null)  bufferToData();
       parts[part] = new XYMArrays(vPoints);
    }

    /**
     * Set M value of one vertex in a part
     * @param part index of the part containing the point
     * @param point index of the point whose M value is to be set
     * @param vM the new M value
     */
    public void setMAt(int part,int point,double vM){
        if(mNullShape)
            throw new IllegalArgumentException();
        // The first edit moves the data out of the buffer into parts; from then on getters read
        // the parts.
        if (parts==null)  bufferToData();
        ((XYMArrays)parts[part]).setMAt(point, vM);
    }

    /**
     * Set the M values of all the vertices of a part
     * @param part index of the part
     * @param vM the array of M values
     */
    public void setM(int part,double[] vM){
        if(mNullShape)
            throw new IllegalArgumentException();
        if (parts==null)  bufferToData();
        ((XYMArrays)parts[part]).setM(vM);
    }

   /**
     * builds byteBuffer from data arrays
     * @return array of bytes which contain binary equivalent of
     *  data arrays
     */
    byte[] buildBuffer() {
        boolean strictMode = ShpGeometry.STRICT_MODE;
        byte byteBuffer[];
         // first handle null polyline elements
        if(mNullShape){
            // A null shape is written as only its 4-byte record type of 0.
            byteBuffer = new byte[4];
            LittleEndian.putInteger(byteBuffer, 0, 0);
            return byteBuffer;
        }
        // buffer is created from data; build now if not already built
        if (parts==null)  bufferToData();
        // The counts and ranges come from the parts, because parts is non-null at this point.
        int numPoints = getNumPoints();
        int numParts = parts.length;
        double range[] = getRangeX();
        double rangeY[] = getRangeY();
        double rangeM[] = getRangeM();
        int partsLength = 4*numParts;
        int pointsLength = 16*numPoints;
        // next: record type, bounding box, part and point counts
        int startLoc1 = 44;
        // next: start location for mOutBuff points;

        int mOutBuff = startLoc1 + partsLength;
        // next: start location for the M range and M values
        int mOutBuffM = mOutBuff + pointsLength;
        // The size is header 44 + 4 per part + 16 per point + 16 for the M range + 8 per M value.
        // With 2 parts and 5 points that is 132 + 56 = 188.
        byteBuffer = new byte[mOutBuffM + 8*(numPoints + 2)];
        int ptsIntoBuff = startLoc1;

        LittleEndian.putInteger(byteBuffer, 0, 23); // record type
        LittleEndian.putDouble(byteBuffer, 4 + 8*0, range[0]); // minimum XY
        LittleEndian.putDouble(byteBuffer, 4 + 8*1, rangeY[0]);
        LittleEndian.putDouble(byteBuffer, 4 + 8*2, range[1]);  // maximum XY
        LittleEndian.putDouble(byteBuffer, 4 + 8*3, rangeY[1]);
         // num parts and points are ints
        LittleEndian.putInteger(byteBuffer, 36, numParts);
        LittleEndian.putInteger(byteBuffer, 40, numPoints);
        // The M range must precede the M values, so the write offset advances past it before any
        // part is written.
        LittleEndian.putDouble(byteBuffer, mOutBuffM, rangeM, 0, 2);
        mOutBuffM += 16;
          // record buffer index of starting point index for each part
        int runningTot = 0;
        int partIx = 0;
        for (boolean first = strictMode; first || partIx < numParts; first = false) {
            // Each part's entry is the running total of points before it. Parts of 3 and 2 points
            // give entries 0 and 3.
            LittleEndian.putInteger(byteBuffer, ptsIntoBuff, runningTot);
            runningTot += parts[partIx].getNumPoints();
            ptsIntoBuff += 4;
             // get data arrays; put them into LE buffer
            double[] bVal = ((XYMArrays)parts[partIx]).getMByRef();
            // M values are appended in part order, so they share the record-wide point numbering
            // with the X,Y pairs.
            LittleEndian.putDouble(byteBuffer, mOutBuffM, bVal, 0, bVal.length);
            mOutBuffM += bVal.length * 8;
            double xData[] = parts[partIx].getXByRef();
            double yData[] = parts[partIx].getYByRef();
            int ptIx = 0;
            for (boolean flag1 = strictMode; flag1 || ptIx < xData.length;
                         flag1 = false) {
                LittleEndian.putDouble(byteBuffer, mOutBuff, xData[ptIx]);
                LittleEndian.putDouble(byteBuffer, mOutBuff + 8, yData[ptIx]);
                mOutBuff += 16;
                ptIx++;
            }
            partIx++;
        }
        return byteBuffer;
    }//end "buildBuffer" method.
    /**
     * sets data arrays from binary byteBuffer
     */
    protected void bufferToData(){
       boolean strictMode = ShpGeometry.STRICT_MODE;
       if (mNullShape)   return;
       int numParts = LittleEndian.getInteger(mBuffer, 36);
       int numPoints = LittleEndian.getInteger(mBuffer, 40);
       // The counts must be non-negative and fit in the buffer from their section offsets, which
       // guards the array sizes below.
       if (numParts < 0 || numPoints < 0
               || numParts > (mBuffer.length - mPartStart) / 4
               || numPoints > (mBuffer.length - mPointStart) / 16)
           throw new IllegalArgumentException();
         // record buffer index of starting point index for each part
       parts  = new XYMArrays[numParts];
       int[] pointsIndices = new int[numParts + 1];
       // A sentinel of the total point count lets the last part's extent be computed like every
       // other part's.
       pointsIndices[numParts] = numPoints;
       LittleEndian.getInteger(mBuffer, mPartStart, pointsIndices, 0,
                               numParts);
       for (int k = 0; k < numParts; k++) {
           // Start indices must be non-negative and non-decreasing up to numPoints, so no extent
           // is negative.
           if (pointsIndices[k] < 0 || pointsIndices[k] > pointsIndices[k + 1])
               throw new IllegalArgumentException();
       }
       int n = 0;
       for (boolean first = strictMode;
            first || n < numParts; first = false) {
           int extent = pointsIndices[1 + n] - pointsIndices[n];
           double temp[] = new double[extent];
           this.parts[n] = new XYMArrays(extent);
           // A part's M values sit at the same point indices in the M area, past the 16-byte M
           // range.
           int lower = this.mMStart + 16 + pointsIndices[n] * 8;
           if (this.mMStart + 16L + 8L * numPoints <= mBuffer.length) {
               // The M block is optional; it is only read when the record contains it.
               LittleEndian.getDouble(mBuffer, lower, temp, 0, extent);
               ((XYMArrays)parts[n]).setM(temp);
           }
           // X values are every 16 bytes from the part's first pair.
           lower = mPointStart + pointsIndices[n] * 16;
           int ix = 0;
           for (boolean flag1 = strictMode;
                flag1 || ix < extent; flag1 = false) {
               temp[ix] = LittleEndian.getDouble(mBuffer, lower);
               lower += 16;
               ix++;
           }
           parts[n].setX(temp);
           // Y is the second double of each pair, 8 bytes after X.
           lower = mPointStart + pointsIndices[n] * 16 + 8;
           ix = 0;
           for (boolean flag2 = strictMode;
                flag2 || ix < extent; flag2 = false) {
               temp[ix] = LittleEndian.getDouble(mBuffer, lower);
               lower += 16;
               ix++;
           }
           parts[n].setY(temp);
           n++;
       }
    }

    /**
     * Returns a clone of the object.
     * @return PolylineMShp object.
     */
    public Object clone(){
        PolylineMShp returnValue = (PolylineMShp)super.clone();
        // super.clone replaces each part with its clone; only the M offset needs copying here.
        returnValue.mMStart = this.mMStart;
        return returnValue;
    }
}
