package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 *   PointShp defines a point shape.
 */
public class PointShp extends ShpGeometry 
                                          implements Shape, 
                                                     Cloneable {

    protected double[] mPnt = null;
    protected int mXdata = 0;
    protected int mYdata = 0;
    protected int mXstart=0;
    protected int mYstart=0;  

    /**
     * Constructor for PointShp
     */
    public PointShp() {
        super();
        setType(1);
    }

    /**
     * Returns a copy of this shape.
     * @return Object
     */
    public Object clone() {
        PointShp theClone = (PointShp) super.clone();
        
        theClone.mXdata = this.mXdata;
        theClone.mYdata = this.mYdata;
        theClone.mXstart = this.mXstart;
        theClone.mYstart = this.mYstart;
        
        if (this.mPnt != null) {
            theClone.mPnt = new double[this.mPnt.length];
            System.arraycopy(this.mPnt, 0,
                             theClone.mPnt, 0, this.mPnt.length);
            return theClone;
        }
        theClone.mPnt = null;
        
        return theClone;
    }

    /**
     * Loads the point shape from a record buffer.
     * @param buf  byte[] 
     */
    void parseBuffer(byte[] buf) {
        mBuffer = buf;
        mPnt = null;

        if (LittleEndian.getInteger(mBuffer, 0) == 0) {
            mNullShape = true;
            mXstart=0;
            mYstart=0;
            if (flowFlag) {
                mNullShape = true;
                mXstart=4;
                mYstart=12;
            }
        } else {
            mNullShape = false;
            mXstart=4;
            mYstart=12;
        }
        mXdata=0;
        mYdata=0;
    }

    /**
     * Returns the x range; minimum and maximum are both the point's x.
     */
    public double[] getRangeX() {
        if (mNullShape)
            throw new UnsupportedOperationException();
        double[] retval = new double[2];
        if (mPnt!=null) {
            retval[0] =  mPnt[mXdata];
            retval[1] = retval[0];
        } else {
            retval[0] = LittleEndian.getDouble( mBuffer, mXstart);
            retval[1] = retval[0];
        }
        return retval;
    }
    /**
     * Returns the y range; minimum and maximum are both the point's y.
     */
    public double[] getRangeY() {
        if (mNullShape)
            throw new UnsupportedOperationException();
        double[] retval = new double[2];
        if (mPnt!=null) {
            retval[0] = mPnt[mYdata];
            retval[1] = retval[0];
        } else {
            retval[0] = LittleEndian.getDouble( mBuffer, mYstart);
            retval[1] = retval[0];
        }
        return retval;
    }
    /**
     * A plain point has no z range.
     */
    public double[] getRangeZ() {
        return null;
    }
    /**
     * A plain point has no m range.
     */
    public double[] getRangeM() {
        return null;
    }
    /**
     * Returns 0 for a null shape, otherwise 1.
     */
    public int getNumPoints() {
        if (mNullShape)
            return 0;
        return 1;
    }
    /**
     * Returns the x coordinate as a one-element array.
     */
    public double[] getX() {
        if (mNullShape)
            throw new UnsupportedOperationException(); 
        double[] retval = new double[1];
        if ( mPnt!=null ) {
            retval[0] =  mPnt[mXdata];
        }  else {
            LittleEndian.getDouble( mBuffer, mXstart, retval, 0, 1 );
        }    
        return retval;
    }
    /**
     * Returns the y coordinate as a one-element array.
     */
    public double[] getY() {
        if (mNullShape)
            throw new UnsupportedOperationException(); 
        double[] retval = new double[1];
        if ( mPnt!=null ) {
            retval[0] =  mPnt[mYdata];
        }  else {
            LittleEndian.getDouble( mBuffer, mYstart, retval, 0, 1 );
        }    
        return retval;
    }
    /**
     * Returns the x coordinate; the index is ignored.
     */
    public double getXAt(int pointIndex) {
        if (mNullShape)
            throw new UnsupportedOperationException();
        if ( mPnt!=null ) {
            return mPnt[mXdata];
        }  
        return LittleEndian.getDouble( mBuffer, mXstart);
    }
    /**
     * Returns the y coordinate; the index is ignored.
     */
    public double getYAt(int pointIndex) {
        if (mNullShape)
            throw new UnsupportedOperationException();
        if ( mPnt!=null ) {
            return mPnt[mYdata];
        }  
        return LittleEndian.getDouble( mBuffer, mYstart);
    }

    /**
     * Sets the x coordinate.
     * @param pX array cannot be null
     */
    public void setX( double[] pX )  {
        if ( pX.length>1 ) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[mXdata] = pX[0];
    }

    /**
     * Sets the y coordinate.
     * @param pY array cannot be null
     * @exception NullPointerException  if <code>pY</code> is null.
     */
    public void setY( double[] pY ) {
        if ( pY.length>1 ) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[ mYdata ] = pY[0];
    }
    /**
     * Sets the x coordinate.
     */
    public void setXAt(int pointIndex, double val ) {
        if (pointIndex!=0) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[ mXdata ] = val;
    }
    /**
     * Sets the y coordinate.
     */
    public void setYAt(int pointIndex, double val ) {
        if (pointIndex!=0) throw new IllegalArgumentException();
        if (mNullShape)
            throw new UnsupportedOperationException();
        if (mPnt == null) bufferToData();
        mPnt[ mYdata ] = val;
    }

    /**
     * Sets the point shape.
     */
    public void setNumPoints(int numpts) {
        if ( numpts!=1 ) throw new IllegalArgumentException();
        this.mPnt = new double[2];
        this.mXdata = 0;
        this.mYdata = 1;
        this.mNullShape = false;
    }

    /**
     * Re-creates byte array from point shape.
     * @return byte[]
     */
    byte[] buildBuffer() {
        if ( mNullShape ) {
            byte[] buf = new byte[4];
            LittleEndian.putInteger(buf, 0, 0);
            return buf;
        }
        if (mPnt == null) bufferToData();
        byte[] buf = new byte[20];
        LittleEndian.putInteger(buf, 0, 1);
        LittleEndian.putDouble(buf, 4, mPnt, 0, 2);
        return buf;
    }

    /**
     * Re-creates point shape from buffer.
     */
    protected void bufferToData() {
        if (mNullShape) return;
        this.mPnt = new double[ 2 ];
        LittleEndian.getDouble(mBuffer, 4, this.mPnt, 0, 2);
        this.mXdata = 0;
        this.mYdata = 1;
    }
}// PointShp
