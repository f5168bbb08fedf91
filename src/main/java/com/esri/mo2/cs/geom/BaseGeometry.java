/*
 * Keeps a geometry's cached envelope for subclasses and hands out envelopes from it, with an empty
 * Envelope when none is set. Subclasses fill _envelope, and clone gives the copy its own envelope
 * from getEnvelope.
 */
package com.esri.mo2.cs.geom;

import java.util.Comparator;

public abstract class BaseGeometry
implements Geometry {
    protected Envelope _envelope;
    
    public Envelope getEnvelope() { return this._envelope == null ? new Envelope() : this._envelope.getEnvelope(); }
    
    /**
     * With a caller-supplied envelope, copies into it and returns it, so the caller can reuse one
     * buffer; a null argument falls back to getEnvelope.
     */
    public Envelope getEnvelope(Envelope aEnvelope) {
        if (aEnvelope == null) {
            return getEnvelope();
        }
        
        if (this._envelope == null) {
            aEnvelope.setRect(getEnvelope());
            if (Envelope.flag == 0) {
                return aEnvelope;
            }
        }
        if (this._envelope != null) {
            aEnvelope.setRect(this._envelope);
        }
        return aEnvelope;
    }
    
    public Object clone() {
        BaseGeometry temp = null;
        try {
            temp = (BaseGeometry) super.clone();
            // When the source had no envelope, the clone gets an empty Envelope instead of null.
            temp._envelope = getEnvelope();
        } catch (CloneNotSupportedException e) {}
        return temp;
    }
    
    public Envelope getEnvelopeByRef() { return getEnvelope(); }
    
    /**
     * Orders geometries by envelope minimum x, then minimum y, then width; it reuses its two
     * scratch envelopes, so one instance must not compare on several threads at once.
     */
    public static final class GeometryComparator
    implements Comparator {
        private Envelope firstEnvelope = new Envelope();
        
        private Envelope secondEnvelope = new Envelope();
        
        public int compare(Object aFirst, Object aSecond) {
            Geometry firstGeom = (Geometry)aFirst;
            Geometry secondGeom = (Geometry)aSecond;
            firstGeom.getEnvelope(this.firstEnvelope);
            secondGeom.getEnvelope(this.secondEnvelope);
            
            if (this.firstEnvelope.getXMin() < this.secondEnvelope.getXMin())
                return -1;
            if (this.firstEnvelope.getXMin() > this.secondEnvelope.getXMin()) {
                return 1;
            }
            if (this.firstEnvelope.getYMin() < this.secondEnvelope.getYMin())
                return -1;
            if (this.firstEnvelope.getYMin() > this.secondEnvelope.getYMin())
                return 1;
            if (this.firstEnvelope.getWidth() < this.secondEnvelope.getWidth())
                return -1;
            if (this.firstEnvelope.getWidth() > this.secondEnvelope.getWidth())
                return 1;
            return 0;
        }
        
        public boolean equals(Object obj) { return true; }
    }
}
