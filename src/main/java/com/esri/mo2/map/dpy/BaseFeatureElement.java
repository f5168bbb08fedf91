package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
 * A graphics element showing one feature, drawn by a renderer, and by the selection renderer when
 * it is drawn as selected (mode 1).
 */
public class BaseFeatureElement extends BaseElement {

    private Feature feature;
    private Renderer renderer;
    private Renderer selectionRenderer;

    public BaseFeatureElement(Feature feature, Renderer renderer, Renderer selectionRenderer) {
        this.feature = feature;
        this.renderer = renderer;
        this.selectionRenderer = selectionRenderer;
    }

    public Feature getFeature() {
        return feature;
    }

    /** A feature with an id lends it to the element, also in a layer's clone; otherwise the layer's id is taken. */
    public void setDataID(DataID id) {
        super.setDataID(feature.getDataID() != null ? feature.getDataID() : id);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public Renderer getSelectionRenderer() {
        return selectionRenderer;
    }

    public FeatureGeometry getGeometry() {
        return feature.getGeometry();
    }

    public Envelope getEnvelope() {
        FeatureGeometry g = getGeometry();
        return g == null ? null : g.getEnvelope();
    }

    /** Moves the feature's geometry: the element has no envelope of its own. */
    public java.awt.geom.Point2D translateElement(double xDelta, double yDelta) {
        FeatureGeometry g = getGeometry();
        if (g != null) {
            g.translate(xDelta, yDelta);
        }
        return new java.awt.geom.Point2D.Double(xDelta, yDelta);
    }

    /** The copy has its own feature and geometry, so moving one element leaves the other in place. */
    public Object clone() {
        BaseFeatureElement c = (BaseFeatureElement) super.clone();
        c.feature = (Feature) feature.clone();
        Object[] v = c.feature.getValues();
        for (int i = 0; i < v.length; i++) {
            if (v[i] instanceof FeatureGeometry) v[i] = ((FeatureGeometry) v[i]).clone();
        }
        return c;
    }

    /**
     * The given symbol is not used: the feature is drawn by its renderer.
     */
    public void draw(Graphics2D g, Symbol symbol, int mode) {
        Renderer r = (mode == 1 && selectionRenderer != null) ? selectionRenderer : renderer;
        if (r == null) {
            return;
        }
        try {
            r.drawFeature(g, feature, mode);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
