/*
 * Base of the shape geometry classes. create maps each of the thirteen type codes to its subclass,
 * which parses and builds the raw record bytes and reports its X, Y, Z and M ranges. A geometry
 * starts as a null shape with no buffer and type 0 until a subclass sets them.
 */
package com.esri.mo2.file.shp;

public abstract class ShpGeometry implements Cloneable {

    protected byte[] mBuffer = null;
    protected boolean mNullShape = true;
    protected int mType = 0;
    /**
     * A process-wide static flag that ShpFile and CpgFile both read; changing it affects both at
     * once.
     */
    public static boolean strictMode = false;
    public static boolean STRICT_MODE, alternateFlow, altFlow, flowFlag;

    public static ShpGeometry create(int type) {
        switch (type) {
            case 1:
                return new PointShp();
            case 3:
                return new PolylineShp();
            case 5:
                return new PolygonShp();
            case 8:
                return new MultiPointShp();
            case 11:
                return new PointZShp();
            case 13:
                return new PolylineZShp();
            case 15:
                return new PolygonZShp();
            case 18:
                return new MultiPointZShp();
            case 21:
                return new PointMShp();
            case 23:
                return new PolylineMShp();
            case 25:
                return new PolygonMShp();
            case 28:
                return new MultiPointMShp();
            case 31:
                return new MultiPatchShp();
        }
        throw new IllegalArgumentException();
    }

    ShpGeometry() {
    }

    public boolean isNull() {
        return mNullShape;
    }

    /**
     * Marks the shape null and drops the raw bytes; ShpFile then skips it when widening file
     * bounds.
     */
    public void setNull() {
        mNullShape = true;
        mBuffer = null;
    }

    /**
     * Widens dataRange in place to cover entryRange, so {2, 8} with {1, 5} becomes {1, 8}.
     */
    protected void updateRange(double[] dataRange,
            double[] entryRange) {
        if (entryRange[0]
                < dataRange[0]) {
            dataRange[0] =
                    entryRange[0];
        }
        if (entryRange[1]
                > dataRange[1]) {
            dataRange[1] =
                    entryRange[1];
        }
    }

    abstract void parseBuffer(byte[] buffer);

    abstract byte[] buildBuffer();

    public abstract double[] getRangeX();

    public abstract double[] getRangeY();

    public abstract double[] getRangeZ();

    public abstract double[] getRangeM();

    public int getType() {
        return mType;
    }

    protected void setType(int st) {
        mType = st;
    }

    /**
     * The raw bytes are copied into a new array, so changing one geometry's buffer does not affect
     * its clone.
     */
    protected Object clone() {

        try {
            ShpGeometry g;

            g = (ShpGeometry) super.clone();

            if (mBuffer != null) {
                g.mBuffer = new byte[mBuffer.length];

                System.arraycopy(mBuffer, 0, g.mBuffer, 0, mBuffer.length);

            } else {
                g.mBuffer = null;
            }

            g.mNullShape = mNullShape;
            g.mType = mType;

            return g;

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    protected abstract void bufferToData();
}
