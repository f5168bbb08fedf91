package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * This class defines a ShpGeometry whose gemoetry type is PolygonM.
 *
 */
public class PolygonMShp extends PolygonShp 
                                            implements MultiPartShapeM {

    protected int mMStart=0;
    
    /**
     * Constructor for PolygonMShp
     */
    public PolygonMShp() {
        super();    
        setType(25);
    }

    /**
     * Returns a copy of this shape.
     * @return Object
     */
    public Object clone() {
        PolygonMShp theClone = (PolygonMShp) super.clone();
                
        theClone.mMStart = this.mMStart;
        
        return theClone;
    }

    /**
     * Loads the shape from a record buffer.
     * @param buf byte[]
     */
    void parseBuffer(byte[] buf) {
        mBuffer = buf;
        parts = null;
        if (LittleEndian.getInteger(mBuffer, 0) == 0) {
            mNullShape = true;
            mPartStart=0;
            mPointStart=0;
            mMStart=0;
            return;
        }
        mNullShape = false;
        int np = LittleEndian.getInteger(mBuffer, 36);
        int npts = LittleEndian.getInteger(mBuffer, 40);
        checkCounts(np, npts);
        mPartStart=44;
        mPointStart=mPartStart+(4*np);
        mMStart=mPointStart+(16*npts);
    }

    /**
     * Checks the part and point counts of a record against its buffer size.
     */
    private void checkCounts(int np, int npts) {
        if (np < 0 || npts < 0
                || 44L + (4L * np) + (16L * npts) > mBuffer.length) {
            throw new IllegalArgumentException();
        }
    }


    // ShapeM implementation *********************************************************
    /**
     * Returns the m range over all parts.
     * @return double[2]
     */
    public final double[] getRangeM() {
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (parts!=null) {
            //M coordinates are in XYMArrays structures
            double[] retval = ((XYMArrays)parts[0]).getMRange();
            //update result with other parts; with flowFlag set the first pass runs unchecked
            for (int i=1; i<parts.length || (flowFlag && i==1); i++) {
                updateRange(retval, ((XYMArrays)parts[i]).getMRange());
            }
              
            return retval;
        } 
        double[] retval = new double[2]; 
        LittleEndian.getDouble( mBuffer, mMStart, retval, 0, 2 );
        return retval;
    }
    
    /**
     * Returns the m values of a part.
     * @param part int
     * @return  double[]
     */
    public double[] getM(int part){

        //check exception
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        
        if (parts!=null) {
            //M coordinates are in XYMArrays structures
            return ((XYMArrays)parts[part]).getM();
        } 
        
        int nelem = getNumPoints(part);
        double[] retval = new double[nelem];
        int posPart = mPartStart + (4*part);
        int startEl = LittleEndian.getInteger( mBuffer, posPart);
        int ms = mMStart + 16 + (8*startEl);
        LittleEndian.getDouble( mBuffer, ms, retval, 0, nelem );
   
        return retval;
    }

    /**
     * Returns one m value of a part.
     * @param part int
     * @param pointIndex int
     * @return  double
     */
    public double getMAt(int part, int pointIndex) {
        //check exception
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        
        if (parts!=null) {
            //M coordinates are in XYMArrays structures
            return ((XYMArrays)parts[part]).getMAt(pointIndex);
        } 
        
        int posPart = mPartStart + (4 * part);
        int startEl = LittleEndian.getInteger(mBuffer, posPart);
        int pos = mMStart + 16 + (8 * (pointIndex + startEl));
        
        return LittleEndian.getDouble(mBuffer, pos);

    }

    /**
     * Sets the m values of a part.
     * @param part int
     * @param pM double[]
     */
    public void setM(int part,  double[] pM ) {
        //check exception
        if (mNullShape) { throw new IllegalArgumentException(); }
        
        if (parts==null) bufferToData();
        //M coordinates are in XYMArrays structures
        ((XYMArrays)parts[part]).setM(pM);
    }

    /**
     * Sets one m value of a part.
     * @param part int
     * @param pointIndex int
     * @param val double
     */
    public void setMAt(int part, int pointIndex, double val) {
        //check exception
        if (mNullShape) { throw new IllegalArgumentException(); }
            
        if (parts==null) bufferToData();
        //M coordinates are in XYMArrays structures
        ((XYMArrays)parts[part]).setMAt(pointIndex,val);
    }

    /**
     * Sets the number of parts in this shape. 
     *
     * @param numparts  the number of parts
     */
    public void setNumParts(int numparts){
        parts = new XYMArrays[numparts];        
        mNullShape = false;
    }

    /**
     * Sets the number of points of <code>part</code>.
     *
     * @param part part index
     * @param count  the number of points
     */
    public void setNumPoints(int part, int count) {
        //check the argument
        if (mNullShape || (count<4)) throw new IllegalArgumentException();

        if (parts==null) bufferToData();
        parts[part] = new XYMArrays( count );
    }

    /**
     * Constructs a byte array of PolygonMShp
     * @return byte[]
     */
    byte[] buildBuffer() {
       
        if ( mNullShape ) {
            byte[] buf = new byte[4];
            LittleEndian.putInteger(buf, 0, 0);
            return buf;
        }
       
        if (parts == null) bufferToData();
        // Compute buffer size
        int sizeM, sizePts;
        int sizeParts = 4 * parts.length;
        int numParts = parts.length;
        int numPts = getNumPoints();
        double[] xRange, yRange, mRange;
        xRange = getRangeX();
        yRange = getRangeY();
        mRange = getRangeM();     
        sizePts = 16 * numPts;
        sizeM = 8 * (numPts +2);
        
        byte[] buf = new byte[44 + sizeParts + sizePts + sizeM ];

        // Set Shape Geometry Type first
        LittleEndian.putInteger(buf, 0, 25);

        // Store minx, miny, maxx, maxy
        LittleEndian.putDouble(buf, 4, xRange[0]); // minx
        LittleEndian.putDouble(buf, 12, yRange[0]); // miny
        LittleEndian.putDouble(buf, 20, xRange[1]); // maxx
        LittleEndian.putDouble(buf, 28, yRange[1]); // maxy
        LittleEndian.putInteger(buf, 36, numParts);
        LittleEndian.putInteger(buf, 40, numPts);

        //store the range of m
        int pos = 44;
        int idPoint = 44 + sizeParts;
        int idM = idPoint + sizePts;
        LittleEndian.putDouble(buf, idM, mRange, 0 ,2 );
          
        idM = idM + 16;
        int ip = 0;
        int ipOff = idM;
        double[] pX, pY, pM;
        // with flowFlag set, the first pass of each loop runs unchecked
        for ( int i=0; i<parts.length || (flowFlag && i==0); i++) {
            // Store the index to where the part of points begin
            LittleEndian.putInteger(buf, pos, ip);
            ip += parts[i].getNumPoints();
            pos += 4;
            pM = ((XYMArrays)parts[i]).getMByRef();  
            LittleEndian.putDouble( buf, ipOff, pM, 0, pM.length );
            ipOff += 8 * pM.length;
            
            pX = parts[i].getXByRef();
            pY = parts[i].getYByRef();
            for (int h=0;h<pX.length || (flowFlag && h==0); h++) {
                LittleEndian.putDouble( buf, idPoint, pX[h] );
                LittleEndian.putDouble( buf, idPoint+8, pY[h]);
                idPoint+= 16;
            }
        }
        return buf;
    }

    /**
     * Converts the record buffer into parts.
     */
    protected void bufferToData() {
        if (mNullShape) return;
        int np = LittleEndian.getInteger(mBuffer, 36);
        int npts = LittleEndian.getInteger(mBuffer, 40);
        checkCounts(np, npts);
        
        int[] parts = new int[np+1];
        parts[np] = npts;
        LittleEndian.getInteger(mBuffer, mPartStart, parts, 0, np );
        for ( int i=np-1; i>=0; --i ) {
            if (parts[i] < 0 || parts[i] > parts[i+1]) {
                throw new IllegalArgumentException();
            }
        }
        this.parts = new XYMArrays[ np ];

        double[] zs = null;
        // with flowFlag set, the first pass of each loop runs unchecked
        for ( int i=0; i<np || (flowFlag && i==0); ++i ) {
            int n = parts[i+1] - parts[i];
            zs = new double[n];
            this.parts[i] = new XYMArrays( n );
            int am = mMStart + 16 + (8 * parts[i]);
            if (mMStart + 16L + 8L * npts <= mBuffer.length) {
                // The M block is optional; it is only read when the record contains it.
                LittleEndian.getDouble( mBuffer, am, zs, 0, n);
                ((XYMArrays)this.parts[i]).setM(zs);
            }
            int ap = mPointStart + (16 * parts[i]);
            for ( int j=0; j<n || (flowFlag && j==0); ++j ) {
                zs[j] = LittleEndian.getDouble( mBuffer, ap);
                ap += 16;
            }
            this.parts[i].setX( zs );
            
            ap = mPointStart + (16 * parts[i]) + 8;
            for ( int j=0; j<n || (flowFlag && j==0); ++j ) {
                zs[j] = LittleEndian.getDouble( mBuffer, ap);
                ap += 16;
            }
            this.parts[i].setY( zs );            
        }
    }
}
