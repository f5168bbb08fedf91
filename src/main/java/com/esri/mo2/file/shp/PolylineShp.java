package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * The <code>PolylineShp</code> Shape class for the element type formed from PointXY shapes, which consist
 * of multiple arcs (or line sequences).
  */
public class PolylineShp
    extends ShpGeometry
    implements MultiPartShape
{
    /**
     * parts records ptr/ix into data
     */
    protected int mPointStart = 0;
    /**
     * mPartStart is the byte offset of the part start table, which is 44 once parsed. mPointStart
     * is the offset of the first X,Y pair. Both are 0 for a null shape.
     */
    protected int mPartStart = 0;
    /**
     * While parts is null, all data is read directly from mBuffer; once set, parts takes
     * precedence over the buffer.
     */
    XYArrays[] parts = null;
    /**
    * Shape Constructor for <code>PolylineShp</code> element sub-type: Sets shape type to 3.
    */
    public PolylineShp() {
        super();
        mPointStart = 0;
        mPartStart = 0;
       // 3 is the record type that buildBuffer writes at offset 0.
       setType(3);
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
       this.mBuffer = buff;
       // This clears edited parts so that getters read the newly supplied buffer.
       parts = null;
       // Record type 0 marks a null shape.
       if (LittleEndian.getInteger(mBuffer, 0) == 0) {
           mNullShape = true;
           mPartStart = 0;
           mPointStart = 0;
           return;
       }
       mNullShape = false;
       int numParts = LittleEndian.getInteger(mBuffer, 36);
       LittleEndian.getInteger(mBuffer, 40);
         // next set key location indices
       mPartStart = 44; // after record type, window & parts & pts #
       // For example, 2 parts put the first X,Y pair at 44 + 8 = 52.
       mPointStart = mPartStart + 4*numParts;
    }

    /**
     * Method used to return the range
     * of X coordinate values in the element
     * @return Array containing two values, where the first value is
     * the minimum X coordinate and the second value is the maximum
     * X coordinate value.
     */
    public double[] getRangeX() {
        // A null shape has no extent, so asking for a range throws rather than returning zeros.
        if(mNullShape)
            throw new UnsupportedOperationException();
        // Once parts exist, the range is computed from them, because edits may have made the
        // header bounding box stale.
        if(parts!=null) {
            double[] vRangeX = parts[0].getXRange();
            int ii = 1;
            // with STRICT_MODE set, the first pass runs before the bound check
            for (boolean first = ShpGeometry.STRICT_MODE;
                 first || ii < parts.length; first = false) {
                double[] vTempRangeX = parts[ii].getXRange();
                updateRange(vRangeX, vTempRangeX);
                ii++;
            }
            return vRangeX;
        }
        double[] vRangeX = new double[2];
        // The header bounding box holds xmin at 4, ymin at 12, xmax at 20 and ymax at 28.
        vRangeX[0] = LittleEndian.getDouble(mBuffer, 4);
        vRangeX[1] = LittleEndian.getDouble(mBuffer, 20);
        return vRangeX;
    }


    /**
     * Method used to return the range
     * of Y coordinate values in the element
     * @return Array containing two values, where the first value is
     * the minimum Y coordinate and the second value is the maximum
     * Y coordinate value.
     */
    public double[] getRangeY() {
        if(mNullShape)
            throw new UnsupportedOperationException();
       if (parts!=null) {
            double[] vRangeY = parts[0].getYRange();
            int ii = 1;
            for (boolean first = ShpGeometry.STRICT_MODE; first || ii < parts.length; first = false) {
                double[] vTempRangeY = parts[ii].getYRange();
                updateRange(vRangeY, vTempRangeY);
                ii++;
            }
            return vRangeY;
        }
        double[] vRangeY = new double[2];
        // ymin and ymax are the second and fourth doubles of the bounding box.
        vRangeY[0] = LittleEndian.getDouble(mBuffer, 12);
        vRangeY[1] = LittleEndian.getDouble(mBuffer, 28);
        return vRangeY;
    }
   /**
    * Method used to return the range
    * of Z coordinate values in the element
    * In this implementation it is always null
    * @return Array containing two values, where the first value is
    * the minimum Z coordinate and the second value is the maximum
    * Z coordinate value.
    */
   public double[] getRangeZ() {
     // This type carries no Z values, so there is no range to return.
     return null;
   }

   /**
    * Method used to return the range of <code>M</code> coordinate values in the element.
    * In this implementation it always returns null.
    * @return Array containing two values, where the first value is
    * the minimum <code>M</code> coordinate and the second value is the maximum
    * <code>M</code> coordinate value.
    */
   public double[] getRangeM() {
     // Plain polylines have no M values; PolylineMShp overrides this method.
     return null;
   }


    /**
     * Method used to return total number of parts in this element
     *
     * @return Number of parts that this polyline
     * is composed of. A part is a set of points
     * that are linked together.
     */
    public int getNumParts(){
        // Unlike the coordinate getters, the counts report 0 for a null shape instead of throwing.
        if(mNullShape)
            return 0;
        if(parts!=null)
            return parts.length;
        // The part count is stored at header offset 36.
        return LittleEndian.getInteger(mBuffer, 36);
    }

    /*
     * Method used to return the number of points in a part
     * of a polyline
     */
    public int getNumPoints(int part){
        if(mNullShape)
            return 0;
        if(parts!=null)
            return parts[part].getNumPoints();
        // first get list of boundary indices
        int numParts = getNumParts();
        int iiLoc = mPartStart + 4*part;
        int startPt = LittleEndian.getInteger(mBuffer, iiLoc);
        int endPt;
        if (part == numParts - 1) {
            // The last part has no following start index, so it runs to the total point count.
            endPt = getNumPoints();
            if (ShpGeometry.STRICT_MODE)
                endPt = LittleEndian.getInteger(mBuffer, iiLoc + 4);
        }
        else
            endPt = LittleEndian.getInteger(mBuffer, iiLoc + 4);

        // A part's size is the next start index minus its own. Starts 0 and 3 with 5 points give
        // parts of 3 and 2.
        return endPt - startPt;
    }
    /**
     * Method used to return X values
     * for the points in each part
     *
     * @param part index of part for which points are requested
     * @return  Array containing points.
     */
    public double[] getX(int part){
        if(mNullShape)
            throw new IllegalArgumentException();
        if(this.parts!=null)
            return this.parts[part].getX();
        int numVertices = getNumPoints(part);
        // This rejects a negative or oversized count derived from corrupt start indices before the
        // array is allocated.
        if (numVertices < 0 || numVertices > (mBuffer.length - mPointStart) / 16)
            throw new IllegalArgumentException();
        double vx[] = new double[numVertices];
        // first get list of boundary indices
        int iiLoc = mPartStart + part * 4;
        // This is the part's first point index across the whole record.
        int yOffs = LittleEndian.getInteger(this.mBuffer, iiLoc);
        // next: skip all parts, window, record type
        int jj = mPointStart + 16 * yOffs;
        int ii = 0;
        for (boolean first = ShpGeometry.STRICT_MODE;
             first || ii < numVertices; first = false) {
            vx[ii] = LittleEndian.getDouble(mBuffer, jj);
            jj += 16;
            ii++;
        }
        return vx;
    }
    /**
     *  Method used to X value
     * corresponding to a point of a part of the element.
     * @param part index of part containing the point
     * @param point index of point whose x value is requested
     * @return The X value of the point identified by the part and point
     * arguments
     */
    public double getXAt(int part,int point){
        if(mNullShape){
            throw new IllegalArgumentException();
        }
        if(this.parts!=null)
            return this.parts[part].getXAt(point);
        int iiLoc = mPartStart + part * 4;
        int yOffs = LittleEndian.getInteger(mBuffer, iiLoc);
        // Point is counted within the part and added to the part's first record-wide index.
        int jj = mPointStart + 16*yOffs + 16*point;
        return LittleEndian.getDouble(mBuffer, jj);
    }

    /**
     * Method used to return the Y values
     * for the points in each part
     *
     * @param part index of part for which points are requested
     * @return  Array containing the Y values.
     */
    public double[] getY(int part){
        if(mNullShape){
            throw new IllegalArgumentException();
        }
        if(this.parts!=null)
            return this.parts[part].getY();
        int numVertices = getNumPoints(part);
        if (numVertices < 0 || numVertices > (mBuffer.length - mPointStart) / 16)
            throw new IllegalArgumentException();
        double vx[] = new double[numVertices];
        // first get list of boundary indices
        int iiLoc = mPartStart + part * 4;
        int yOffs = LittleEndian.getInteger(this.mBuffer, iiLoc);
        // next: account for x ordinate values
        int jj = 8 + mPointStart + 16 * yOffs;
        int ii = 0;
        for (boolean first = ShpGeometry.STRICT_MODE;
             first || ii < numVertices; first = false) {
            vx[ii] = LittleEndian.getDouble(mBuffer, jj);
            jj += 16;
            ii++;
        }
        return vx;
    }

    /**
    *  Method used to get the y coordinate
    * at a specific vertex coordinate in
    * a part of this polyline
     * @param part index of part containing the point
     * @param point inde of point whose y value is requested
     * @return The Y value of the point identified by the part and point parameters
     */
    public double getYAt(int part,int point){
        if(mNullShape){
            throw new IllegalArgumentException();
        }
        if(this.parts!=null)
            return this.parts[part].getYAt(point);
        int iiLoc = mPartStart + part * 4;
        int yOffs = LittleEndian.getInteger(mBuffer, iiLoc);
        // Y sits 8 bytes after X in the same pair.
        int jj = 8 + mPointStart + 16 * yOffs + 16*point;
        return LittleEndian.getDouble(mBuffer, jj);
    }

    /**
     *  Method used to return the total number of points for all parts
     * @return The total number of points in all the parts of the element
     */
    public int getNumPoints(){
        int totPoints = 0;
        if(mNullShape){
            return 0;
        }
        if(this.parts!=null){
             int ii = 0;
             for (boolean first = ShpGeometry.STRICT_MODE;
                  first || ii < parts.length; first = false) {
                 totPoints += this.parts[ii].getNumPoints();
                 ii++;
             }
            return totPoints;
        }
        else{
          // Without parts, the total comes from the header count at offset 40.
          totPoints = LittleEndian.getInteger(mBuffer, 40);
            return totPoints;
        }
   }

    /*
     * Method used to set a single X value into a polyline shape
     * @param part index of the part containing the point whose X value is to be set
     * @param point index of the point whose X value is to be set
     * @param vX the new X value
     * @exception java.lang.IllegalArgumentException
     */
    public void setXAt(int part,int point,double vX){
        if (mNullShape){
            throw new IllegalArgumentException();
        }
        // The first edit converts the whole buffer into parts, so later reads reflect the change.
        if (parts==null)  bufferToData();
        parts[part].setXAt(point, vX);
    }

    /**
     * Set all X values in a part of a polyline shape
     * @param part index of the part containing the point whose X value is to be set
     * @param vX array of X values
     */
    public void setX(int part,double[] vX){
        if(mNullShape)
            throw new IllegalArgumentException();
        if(parts==null)
            bufferToData();
        parts[part].setX(vX);
    }

    /**
     * Set the Y value in a polyline shape
     * @param part index of the part containing the point whose Y value is to be set
     * @param point index of the point whose Y value is to be set
     * @param vY the new Y value
     */
    public void setYAt(int part, int point, double vY){
        if (mNullShape){
            throw new IllegalArgumentException();
        }
        if (parts==null)  bufferToData();
        parts[part].setYAt(point, vY);
    }

    /**
     * Set all Y values in a part of a polyline shape
     * @param part index of the part containing the point whose Y value is to be set
     * @param vY array of Y values
     */
    public void setY(int part, double[] vY){
        if(mNullShape){
            throw new IllegalArgumentException();
        }
        if (parts==null)  bufferToData();
        parts[part].setY(vY);
    }

    /**
     * Method used to set the number of parts
     * @param vParts Number of parts that the polyline
     * contains.
     */
    public void setNumParts(int vParts){
        // This replaces any existing parts. Slots stay null until setNumPoints fills them, and
        // buildBuffer needs every slot filled.
        parts = new XYArrays[vParts];
        this.mNullShape = false;
    }

    /**
     * Method used to set the number of points for a part
     * @param part index of the part
     * @param vPoints Number of X,Y points in each part
     */
    public void setNumPoints(int part,int vPoints){
        // A part needs at least two vertices, and a null shape has no parts.
        if (mNullShape || vPoints < 2){
            throw new IllegalArgumentException();
        }
        // The buffer is expanded first so that the other parts survive while this one is replaced
        // by an empty part of vPoints vertices.
        if (parts==null)  bufferToData();
       parts[part] = new XYArrays(vPoints);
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
       // The counts and bounding box come from the parts, because parts is non-null at this point.
       int numPoints = getNumPoints();
       int numParts = parts.length;
       double range[] = getRangeX();
       double rangeY[] = getRangeY();
       int partsLength = 4*numParts;
       int pointsLength = 16*numPoints;
       // next: record type, bounding box, part and point counts
       int startLoc1 = 44;
       int ptsIntoBuff = startLoc1;
       // next: start location for mOutBuff points;
       int mOutBuff = startLoc1 + partsLength;
       // next: start location for points and n elements long
       byteBuffer = new byte[mOutBuff + pointsLength ];
       LittleEndian.putInteger(byteBuffer, 0, 3); // record type
       LittleEndian.putDouble(byteBuffer, 4 + 8*0, range[0]); // minimum XY
       LittleEndian.putDouble(byteBuffer, 4 + 8*1, rangeY[0]);
       LittleEndian.putDouble(byteBuffer, 4 + 8*2, range[1]);  // maximum XY
       LittleEndian.putDouble(byteBuffer, 4 + 8*3, rangeY[1]);
        // num parts and points are ints
       LittleEndian.putInteger(byteBuffer, 36, numParts);
       LittleEndian.putInteger(byteBuffer, 40, numPoints);
         // record buffer index of starting point index for each part
       int runningTot = 0;
       int partIx = 0;
       for (boolean first = strictMode; first || partIx < numParts; first = false) {
           // Each part's entry is the number of points in the parts before it, matching what
           // getNumPoints(part) subtracts.
           LittleEndian.putInteger(byteBuffer, ptsIntoBuff, runningTot);
           runningTot += parts[partIx].getNumPoints();
           ptsIntoBuff += 4;
            // get data arrays; put them into LE buffer
           double xData[] = parts[partIx].getXByRef();
           double yData[] = parts[partIx].getYByRef();
           int ptIx = 0;
           for (boolean flag1 = strictMode; flag1 || ptIx < xData.length;
                        flag1 = false) {
               // X and Y are interleaved as one 16-byte pair per point, in part order.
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
   protected void bufferToData() {
boolean strictMode = ShpGeometry.STRICT_MODE;
       if (mNullShape)   return;
       int numParts = LittleEndian.getInteger(mBuffer, 36);
       int numPoints = LittleEndian.getInteger(mBuffer, 40);
       // Negative counts, or counts too large for the buffer from their section offsets, are
       // rejected before any array is sized from them.
       if (numParts < 0 || numPoints < 0
               || numParts > (mBuffer.length - mPartStart) / 4
               || numPoints > (mBuffer.length - mPointStart) / 16)
           throw new IllegalArgumentException();
         // record buffer index of starting point index for each part
       parts  = new XYArrays[ numParts ];
      int[] pointsIndices = new int[numParts + 1];
       // The sentinel lets the last part's extent use the same subtraction as the others.
       pointsIndices[numParts] = numPoints;
       LittleEndian.getInteger(mBuffer, mPartStart, pointsIndices, 0,
                               numParts);
       for (int k = 0; k < numParts; k++) {
           // Start indices must be non-negative and non-decreasing up to numPoints, so each part's
           // count is at least 0.
           if (pointsIndices[k] < 0 || pointsIndices[k] > pointsIndices[k + 1])
               throw new IllegalArgumentException();
       }
        // next - for loop is one element for each part of the polyline
         int n = 0;
         for (boolean first = strictMode;
              first || n < numParts; first = false
              ) {
             // need Shape compatible arrays for each part
             int treksCnt = pointsIndices[n + 1] - pointsIndices[n];
             double temp[] = new double[treksCnt];

this.parts[n] = new XYArrays(treksCnt);
             // A part's X values start at its first pair and step 16 bytes.
             int lower = mPointStart + pointsIndices[n] * 16;
             int ix = 0;
             for (boolean flag1 = strictMode;  flag1 || ix < treksCnt;
                  flag1 = false
                  ) {
                 temp[ix] = LittleEndian.getDouble(mBuffer, lower);
                 lower += 16;
                 ix++;
             }
             parts[n].setX(temp);
             // Y values start 8 bytes further into the same pairs.
             lower = mPointStart + pointsIndices[n] * 16 + 8;
             ix = 0;
             for (boolean flag2 = strictMode; flag2 || ix < treksCnt;
                  flag2 = false
                  ) {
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
     * @return PolylineShp object.
     */
    public Object clone(){
        PolylineShp returnValue = (PolylineShp)super.clone();
        // The section offsets are copied so that a clone with null parts reads the buffer at the
        // same positions.
        returnValue.mPointStart = this.mPointStart;
        returnValue.mPartStart = this.mPartStart;
        if(this.parts!=null){ // copy arrays for reused buffer shapes
            // A new array with each part replaced by its clone keeps setters on the clone from
            // writing into this shape's parts array.
            returnValue.parts = new XYArrays[this.parts.length];
            int n = 0;
            for (boolean first = ShpGeometry.STRICT_MODE;
                 first || n < this.parts.length; first = false
                 ) {
                returnValue.parts[n] = (XYArrays) this.parts[n].clone();
                n++;
            }
        }
        else{
            // Without parts, the clone keeps reading its data from the buffer.
            returnValue.parts = null;
        }
        return returnValue;
    }
}//end Class PolylineShp definition.
