/*
 * Base record exchanged with VFile, holding raw bytes, a status from its own six codes, and a
 * record number.
 */
package com.esri.mo2.file.shp;

public abstract class VFileRecord implements Cloneable {

    public static final int NEW = 0;
    public static final int DELETED = 1;
    public static final int MISSING = 2;
    public static final int OK = 3;
    public static final int IOERROR = 4;
    public static final int PASTEOF = 5;
    protected byte[] mBuffer = null;
    protected int mStatus = NEW;
    protected int mNumber = 0;

    VFileRecord() {
    }

    /**
     * Rejects any int outside the six constants with IllegalArgumentException.
     */
    void setStatus(int s) {
        switch (s) {
            case NEW:
            case DELETED:
            case MISSING:
            case OK:
            case IOERROR:
            case PASTEOF:

                mStatus = s;

                return;
            default:
                break;
        }
        throw new IllegalArgumentException();
    }

    public int getStatus() {
        return mStatus;
    }

    void setNumber(int num) {
        mNumber = num;
    }

    public int getNumber() {
        return mNumber;
    }

    void setBuffer(byte[] buffer) {
        mBuffer = buffer;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    /**
     * Copies the buffer into a new array, so a clone can be changed without touching the original;
     * both branches keep the copied status and number.
     */
    protected Object clone() {
        try {
            VFileRecord r;

            r =
                    (VFileRecord) super.clone();
            r.mStatus = mStatus;
            r.mNumber = mNumber;

            if (mBuffer != null) {
                r.mBuffer = new byte[mBuffer.length];
                System.arraycopy(mBuffer, 0, r.mBuffer, 0, mBuffer.length);

                return r;

            }

            r.mBuffer = null;

            return r;

        } catch (CloneNotSupportedException cne) {
            return null;
        }
    }
}
