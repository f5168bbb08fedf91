package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.BaseTransform;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

/**
 * This class provides some basic behavior which most RubberBand objects
 * share and may be inherited by RubberBand implementations, so that they do
 * not need to implement every method of RubberBand themselves.
 */
public abstract class BaseRubberBand implements RubberBand {
    /**
     * Stays null until setRenderer is called or getRenderer first asks for the default, so a
     * subclass's overridden getDefaultRenderer is picked up lazily.
     */
    private Renderer renderer;

    // Created once and shared by all instances
    private static final Transform identityTransform =
        new BaseTransform(1.0, 0.0, 0.0);
    private static final Transform displayTransform =
        new BaseDisplayTransform(1.0, 0.0, 0.0);

    /**
     * Converted to an AffineTransform once and shared; paint applies it to the Graphics2D before
     * every draw.
     */
    private static final AffineTransform displayAffine = displayTransform
        .toAffine();

    private static final Rectangle emptyBounds = new Rectangle();

    /**
     * Handed to the renderer. Each call to its geometry recomputes it from the current mouse
     * state, so a repaint shows the latest drag.
     */
    private BandFeature feature = new BandFeature();

    private class BandFeature extends BaseFeature {
        public FeatureGeometry getGeometry() {
            return BaseRubberBand.this.getGeometry(displayTransform);
        }
    }

    /**
     * Does nothing unless overridden.
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Does nothing unless overridden.
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Does nothing unless overridden.
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Returns true unless overridden.
     */
    public boolean mouseReleased(MouseEvent e) {
        return true;
    }

    /**
     * Sets the renderer object. A null renderer is rejected.
     */
    public void setRenderer(Renderer r) {
        // A renderer can be replaced but never cleared back to the default once set.
        if (r == null) {
            throw new IllegalArgumentException();
        }

        renderer = r;
    }

    /**
     * This method does nothing unless overridden by a derived class.
     */
    public void cancel() {
    }

    /**
     * Gets the renderer object, falling back to the default renderer.
     */
    public Renderer getRenderer() {
        if (renderer == null) {
            renderer = getDefaultRenderer();
        }

        return renderer;
    }

    public void paint(Graphics g) {
        if (getRenderer() != null) {
            Graphics2D g2d = (Graphics2D) g;
            // Saved and restored so the display transform does not carry into later painting on
            // the same Graphics.
            AffineTransform saved = g2d.getTransform();

            g2d.transform(displayAffine);

            try {
                // An interrupted draw is ignored so the saved transform below is still restored.
                getRenderer().drawFeature(g2d, feature, 0);
            } catch (InterruptedException ie) {
            }

            g2d.setTransform(saved);
        }
    }

    public Rectangle getBounds() {
        FeatureGeometry shape = getGeometry(identityTransform);

        // A null shape should not cause harm here
        if (shape == null) {
            // One shared instance is returned for every null shape, so callers must not modify it.
            return emptyBounds;
        }

        Rectangle r = shape.getEnvelope().toRectangle();

        // Adds 2 pixels on every side. For example, a 10x10 envelope at (5,5) becomes 14x14 at
        // (3,3).
        r.grow(2, 2);
        return r;
    }

    public Renderer getDefaultRenderer() {
        return getDefaultPolygonRenderer();
    }

    public Renderer getDefaultPointRenderer() {
        Renderer outline = Util.constructMarkerRenderer(Color.cyan, 12.0,
                3);

        Renderer center = Util.constructMarkerRenderer(Color.red, 6.0,
                0);

        // The cyan 12-pixel marker is added first, then the red 6-pixel marker on top of it.
        return createGroupRenderer(outline, center);
    }

    public Renderer getDefaultPolylineRenderer() {
        Renderer first = Util.constructLineRenderer(Color.red, 1f);
        Renderer second = Util.constructLineRenderer(Color.cyan, 1f,
                1);

        return createGroupRenderer(first, second);
    }

    public Renderer getDefaultPolygonRenderer() {
        return Util.constructFillRenderer(new Color(223, 191, 191, 63),
            0, new Color(0, 255, 255, 230)
        );
    }

    /**
     * A convenience method to create a group renderer containing the supplied
     * renderers
     */
    private GroupRenderer createGroupRenderer(Renderer r1, Renderer r2) {
        BaseGroupRenderer gr = new BaseGroupRenderer();

        gr.addRenderer(r1);
        gr.addRenderer(r2);
        gr.setMultiPass(false);

        return gr;
    }
}
