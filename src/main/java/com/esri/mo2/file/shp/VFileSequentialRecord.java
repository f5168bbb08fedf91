/*
 * A VFileRecord that also carries a long offset, which is set and read only within this package;
 * clone copies the offset after the parent copies the buffer.
 */
package com.esri.mo2.file.shp;

public final class VFileSequentialRecord extends VFileRecord
        implements Cloneable {

    private long offset = 0;

    VFileSequentialRecord() {
    }

    void setOffset(long off) {
        offset = off;
    }

    long getOffset() {
        return offset;
    }

    public Object clone() {
        VFileSequentialRecord r;

        r =
                (VFileSequentialRecord) super.clone();
        r.offset = offset;

        return r;
    }
}
