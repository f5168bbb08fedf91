package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * This class defines a ShpGeometry whose gemoetry type is PointZ. 
 *
 */
public class PointZShp extends PointMShp implements ShapeZ {

    protected int mZdata = 0;
    protected int mZstart=0;

    /**
     * Constructor for PointZShp
     */
    public PointZShp() {
        super();
        setType(11);
    }

    /**
     * Returns a copy of this shape.
     * @return Object
     */
    public Object clone() {
        PointZShp theClone = (PointZShp) super.clone();
        
        theClone.mZdata = this.mZdata;
        theClone.mZstart = this.mZstart;
                        
        return theClone;
    }

    /**
     * Loads this point shape from a record buffer.
     * @param buf  byte[] 
     */
    void parseBuffer(byte[] buf) {
        mBuffer = buf;
        mPnt = null;

        if (LittleEndian.getInteger(mBuffer, 0) == 0) {
            mNullShape = true;
            mXstart=0;
            mYstart=0;
            mZstart=0;
            mMstart=0;
            if (flowFlag) {
                mNullShape = true;
                mXstart=4;
                mYstart=12;
                mZstart=20;
                mMstart=28;
            }
        } else {
            mNullShape = false;
            mXstart=4;
            mYstart=12;
            mZstart=20;
            mMstart=28;
        }
        mXdata=0;
        mYdata=0;
        mMdata=0;
        mZdata=0;
    }

    // ShapeZ implementation  ***********************************************
    /**
     * Returns the z coordinate as a one-element array.
     *
     * @return double[1]
     */
    public double[] getZ() {
        if (mNullShape)
            throw new UnsupportedOperationException(); 
        double[] retval = new double[1];
        if ( mPnt!=null ) {
            retval[0] =  mPnt[mZdata];
        }  else {
            LittleEndian.getDouble( mBuffer, mZstart, retval, 0, 1 );
        }    
        return retval;
    }

    /**
     * Returns the z coordinate.
     *
     * @param pointIndex point index
     * @return the z value
     *
     */
    public double getZAt(int pointIndex) {
        if (mNullShape)
            throw new UnsupportedOperationException(); 
        if ( mPnt!=null ) {
            return mPnt[mZdata];
        }  
        return LittleEndian.getDouble( mBuffer, mZstart);
    }

    /**
     * Sets the z coordinate.
     *
     * @param pZ array cannot be null
     * @exception NullPointerException      if <code>pZ</code> is null.
     * @exception IllegalArgumentException  if pZ.length>1
     */
    public void setZ( double[] pZ ) {
        if ( pZ.length>1 ) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[ mZdata ] = pZ[0];
    }

    /**
     * Sets the z coordinate.
     *
     * @param pointIndex the index of the point that their coordinates are modified.
     * @param val a new z value
     * @exception IllegalArgumentException  if pointIndex!=0
     * 
     */
    public void setZAt(int pointIndex, double val ) {
        if (pointIndex!=0) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[ mZdata ] = val;
    }

   public final double[] getRangeZ() {
        if (mNullShape)
            throw new UnsupportedOperationException();
        double[] retval = new double[2];
        if (mPnt!=null) {
            retval[0] = mPnt[mZdata];
            retval[1] = retval[0];
        } else {
            retval[0] = LittleEndian.getDouble( mBuffer, mZstart);
            retval[1] = retval[0];
        }
        return retval;
    }

    public void setNumPoints(int numpts) {
        if ( numpts!=1 ) throw new IllegalArgumentException();
        this.mPnt = new double[4];
        this.mXdata = 0;
        this.mYdata = 1;
        this.mZdata = 2;
        this.mMdata = 3;
        this.mNullShape = false;
    }

    /**
     * Re-creates byte array from shape.
     * @return byte[]
     */
    byte[] buildBuffer() {
        if ( mNullShape ) {
            byte[] buf = new byte[ 4 ];
            LittleEndian.putInteger(buf, 0, 0);
            return buf;
        }
        if (mPnt == null) bufferToData();
        byte[] buf = new byte[36];
        LittleEndian.putInteger(buf, 0, 11);
        LittleEndian.putDouble(buf, 4, mPnt, 0, 4);
        return buf;
    }
    
    /**
     * Re-creates shape from buffer.
     */
    protected void bufferToData() {
        if (mNullShape) return;
        this.mPnt = new double[ 4 ];
        LittleEndian.getDouble(mBuffer, 4, this.mPnt, 0, 4);
        this.mXdata = 0;
        this.mYdata = 1;
        this.mZdata = 2;
        this.mMdata = 3;
    }
}
