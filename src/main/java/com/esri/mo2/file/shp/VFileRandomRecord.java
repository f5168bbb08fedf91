/*
 * A VFileRecord with no extra state; ShpFile passes it to VFile.putRecord, and clone copies the
 * buffer through the parent.
 */
package com.esri.mo2.file.shp;

public final class VFileRandomRecord extends VFileRecord
        implements Cloneable {

    VFileRandomRecord() {
    }

    public Object clone() {
        VFileRandomRecord r;

        r = (VFileRandomRecord) super.clone();

        return r;
    }
}
