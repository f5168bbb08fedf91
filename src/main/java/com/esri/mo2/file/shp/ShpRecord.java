/*
 * Carries one geometry, the record number VFile assigned, and a status, as filled in by ShpFile's
 * getRecord and putRecord.
 */
package com.esri.mo2.file.shp;

public class ShpRecord implements Cloneable {

    /**
     * These codes differ from VFileRecord's: here IOERROR is 2, MISSING is 3 and OK is 4, so
     * ShpFile converts between them.
     */
    public static final int NEW = 0;
    public static final int DELETED = 1;
    public static final int IOERROR = 2;
    public static final int MISSING = 3;
    public static final int OK = 4;
    public static final int PASTEOF = 5;
    private int number;
    private ShpGeometry geometry;
    private int status = NEW;

    ShpRecord(ShpGeometry geom) {
        number = 0;
        geometry = geom;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only the six constants are accepted; any other int throws.
     */
    void setStatus(int s) {
        switch (s) {
            case NEW:
            case DELETED:
            case IOERROR:
            case MISSING:
            case OK:
            case PASTEOF:
                status = s;

                return;
            default:
                break;
        }
        throw new IllegalArgumentException();
    }

    void setNumber(int num) {
        number = num;
    }

    public int getNumber() {
        return number;
    }

    /**
     * A record holds a single value, so only index 0 is valid.
     */
    public void setValue(int idx,
            ShpGeometry value) {
        if (idx != 0) {
            throw new IllegalArgumentException();
        }

        geometry = value;
    }

    public ShpGeometry getValue(int idx) {
        if (idx != 0) {
            throw new IllegalArgumentException();
        }

        return geometry;
    }

    /**
     * Deep copy: the geometry is cloned too, so edits to the copy's geometry buffer do not reach
     * this record.
     */
    public Object clone() {
        try {
            ShpRecord rec;
            rec =
                    (ShpRecord) super.clone();
            rec.number = number;
            rec.geometry = (ShpGeometry) geometry.clone();
            rec.status = status;
            return rec;
        } catch (CloneNotSupportedException cnse) {
            return null;
        }
    }
}
