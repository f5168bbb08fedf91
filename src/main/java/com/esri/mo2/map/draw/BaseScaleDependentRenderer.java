/*
 * Wraps another renderer and passes drawing, rendered-state checks and query fields to it only
 * while the map scale lies between a minimum and a maximum limit. Each limit is stored as given
 * and read back through its own ScaleCache. The cache converts the value when the coordinate
 * system recorded at the last refresh differs from the layer's current one. Setting a limit or a
 * layer refreshes the caches. Conversion projects the display manager's extent between the two
 * systems and rescales the limit by the ratio of the two map scales.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layerset;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Base implementation of ScaleDependentRenderer.
 */
public class BaseScaleDependentRenderer extends BaseRenderer implements
        ScaleDependentRenderer {
    /**
     * Lower limit as given by the caller. With the default upper limit of Double.MAX_VALUE, every
     * non-negative scale passes inRange. When BaseSymbol.strictMode is off, the caches return both
     * of these sentinels unconverted.
     */
    private double minimumScale = 0.0;

    private double maximumScale = Double.MAX_VALUE;

    private Renderer renderer;

    /**
     * Starts with WGS84 as the recorded system. A limit resolved before any refresh is therefore
     * treated as given in WGS84, and it is converted if the layer's system is not equivalent to
     * WGS84.
     */
    private ScaleCache minimumScaleCache = new ScaleCache(
            ReferencedCoordinateSystemImpl.WGS84);

    private ScaleCache maximumScaleCache = new ScaleCache(
            ReferencedCoordinateSystemImpl.WGS84);

    /**
     * Walks from the layer to its layerset to the display manager, and returns null if any link is
     * missing.
     */
    private final DisplayManager getDisplayManager() {
        DisplayManager displayManager = null;
        FeatureLayer layer = getLayer();
        if (layer != null) {
            Layerset layerset = layer.getLayerset();
            if (layerset != null) {
                displayManager = layerset.getDisplayManager();
            }
        }
        return displayManager;
    }

    /**
     * Returns 0 when no layer is set.
     */
    private double getMapScale() {
        double mapScale = 0;
        FeatureLayer layer = getLayer();
        if (layer != null) {
            mapScale = layer.getMapScale();
        }
        return mapScale;
    }

    private MapDataset getFeatureDataset() {
        FeatureClass dataCatalog = null;
        FeatureLayer layer = getLayer();
        if (layer != null) {
            dataCatalog = layer.getFeatureClass();
        }
        return dataCatalog;
    }

    /**
     * Returns the input envelope unchanged when no transformation can be created. When
     * BaseSymbol.strictMode is off, a successful projection is returned at once. Otherwise, the
     * envelope clipped to the output system's horizon replaces it whenever that clipping yields a
     * geometry.
     */
    private final Envelope projectEnvelope(Envelope envelope,
            CoordinateSystem coordinateSystem, CoordinateSystem coordinateSystemOut) {
        Envelope result = envelope;
        CoordinateTransformation transform = CoordinateTransformationFactory
                .create(coordinateSystem, coordinateSystemOut);
        if (transform != null) {
            FeatureGeometry projectedGeom = transform.transform(envelope);
            transform.dispose();
            if (projectedGeom != null) {
                result = projectedGeom.getEnvelope();
                if ( !BaseSymbol.strictMode ) return result;
            }
                
            projectedGeom = Utilities.clipToHorizonFeature(envelope,
                    coordinateSystem, coordinateSystemOut);
            if (projectedGeom != null) {
                result = projectedGeom.getEnvelope();
            }
        }
        return result;
    }

    /**
     * Fits the projected extent to the pixel size's aspect ratio, builds a display transform for
     * it, and returns the reciprocal of that transform's scale.
     */
    private final double computeScale(Envelope envelope, Dimension size,
            CoordinateSystem coordinateSystem, CoordinateSystem coordinateSystemOut) {
        Envelope projectedExtent = projectEnvelope(envelope,
                coordinateSystem, coordinateSystemOut);
        return 1 / BaseDisplayTransform.create(
                Global.setAspect(projectedExtent, size), size).getScale();
    }

    /**
     * super.clone copies references to the original's ScaleCache objects, which as inner instances
     * read the original's layer. New caches are therefore bound to the clone, keeping only the
     * recorded system, so their scales are recomputed on first use. The wrapped renderer is cloned
     * so the two objects do not share it.
     */
    public Object clone() {
        BaseScaleDependentRenderer clone = (BaseScaleDependentRenderer) super
                .clone();
        clone.minimumScaleCache = clone.new ScaleCache(
                minimumScaleCache.lastCoordinateSystem);
        clone.maximumScaleCache = clone.new ScaleCache(
                maximumScaleCache.lastCoordinateSystem);

        Renderer renderer = getRenderer();
        if (renderer != null) {
            clone.setRenderer((Renderer) renderer.clone());
        }

        return clone;
    }

    public void drawCursor(Graphics2D g2, Cursor cursor, int size)
            throws InterruptedException {
        try {

            // The scale is read from the inverse of the graphics transform, giving map units per
            // device unit along x. A transform that cannot be inverted is reported as an
            // IllegalArgumentException.
            if (inRange(g2.getTransform().createInverse().getScaleX())) {
                getRenderer().drawCursor(g2, cursor, size);
            }
        } catch (NoninvertibleTransformException e) {
            throw new IllegalArgumentException();
        }
    }

    public boolean inRange(double mapScale) {
        // Both bounds are inclusive. Both are read through the caches, so the comparison uses the
        // resolved limits rather than the stored ones.
        return (getMinimumScale() <= mapScale && mapScale <= getMaximumScale());
    }

    public boolean inRange(DisplayArea displayArea) {
        return inRange(displayArea.getInverseTransform().getScale());
    }

    /**
     * The new renderer receives this renderer's layer immediately. If no layer is set yet,
     * setLayer hands the layer on later.
     */
    public void setRenderer(Renderer renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException();
        }
        this.renderer = renderer;
        FeatureLayer layer = getLayer();
        if (layer != null) {
            renderer.setLayer(layer);
        }
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Returns BaseRenderer.NOT_RENDERED when the scale is out of range or no renderer is set.
     */
    public int isRendered(double scale) {
        // Delegates only inside the range, so at in-range scales the wrapped renderer decides the
        // result.
        if (inRange(scale)) {
            Renderer renderer = getRenderer();
            if (renderer != null)
                return renderer.isRendered(scale);
        }
        return BaseRenderer.NOT_RENDERED;
    }

    public void setLayer(FeatureLayer layer) {
        super.setLayer(layer);

        // Keeps the wrapped renderer on the same layer, so both read the same coordinate system
        // and map scale.
        Renderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setLayer(getLayer());
        }

        // Refresh the cached scales for the new layer.
        setMinimumScale(minimumScale);
        setMaximumScale(maximumScale);
    }

    public void setRange(double minimumScale, double maximumScale) {
        setMinimumScale(minimumScale);
        setMaximumScale(maximumScale);
    }

    /**
     * Negative limits are rejected, while zero is allowed. refresh records the layer's current
     * system as the one the limit is expressed in, and updateScale then recomputes the cached
     * value.
     */
    public void setMinimumScale(double minimumScale) {
        if (minimumScale < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumScale = minimumScale;
        minimumScaleCache.refresh();
        minimumScaleCache.updateScale(this.minimumScale);
    }

    public void setMaximumScale(double maximumScale) {
        if (maximumScale < 0) {
            throw new IllegalArgumentException();
        }
        this.maximumScale = maximumScale;
        maximumScaleCache.refresh();
        maximumScaleCache.updateScale(this.maximumScale);
    }

    /**
     * Resolves on every call. The cache recomputes when it is stale, when the layer's system has
     * changed, or when the stored limit differs from the cached input; otherwise it returns the
     * cached output.
     */
    public double getMinimumScale() {
        return minimumScaleCache.resolveScale(minimumScale);
    }

    public double getMaximumScale() {
        return maximumScaleCache.resolveScale(maximumScale);
    }

    public Fields getQueryFields() {
        return getRenderer().getQueryFields();
    }

    /**
     * Provides no legend content of its own.
     */
    public String getLegendSubtitle() {
        return null;
    }

    public int getLegendClassCount() {
        return 0;
    }

    public LegendClass getLegendClass(int i) {
        return null;
    }

    public Feature getLegendSwatchFeature(int i) {
        return null;
    }

    public void drawSwatch(Graphics2D g2, Feature swatch, int i, int size) {
        return;
    }

    /**
     * Caches a scale converted from the reference coordinate system to the
     * current coordinate system of the layer.
     */
    private final class ScaleCache {

        /**
         * System in effect at the last computation. updateScale compares it with the layer's
         * current system to decide whether to recompute.
         */
        private CoordinateSystem coordinateSystem;

        /**
         * System the limit is taken to be expressed in. It changes only through the constructor
         * and refresh.
         */
        private CoordinateSystem lastCoordinateSystem;

        private double inputScale;

        private double outputScale;

        /**
         * Set when a refresh finds a system object that differs by reference from the recorded
         * one. It forces the next updateScale to recompute, even if the two systems are
         * equivalent.
         */
        private boolean stale;

        ScaleCache(CoordinateSystem coordinateSystem) {
            updateCoordinateSystem(coordinateSystem);
        }

        private void updateCoordinateSystem(CoordinateSystem coordinateSystem) {
            stale = coordinateSystem != lastCoordinateSystem;
            lastCoordinateSystem = coordinateSystem;
        }

        synchronized void refresh() {
            CoordinateSystem coordinateSystem = getCurrentCoordinateSystem();
            updateCoordinateSystem(coordinateSystem);
        }

        double resolveScale(double scale) {
            updateScale(scale);
            return outputScale;
        }

        /**
         * The check runs unsynchronized, and the writes happen in the synchronized
         * setSystemAndScale.
         */
        void updateScale(double scale) {
            CoordinateSystem coordinateSystem = getCurrentCoordinateSystem();
            if (stale || isSystemChanged(coordinateSystem, this.coordinateSystem)
                    || (scale != inputScale)) {
                setSystemAndScale(coordinateSystem, scale);
            }
        }

        synchronized void setSystemAndScale(CoordinateSystem coordinateSystem, double scale) {
            boolean strictMode = BaseSymbol.strictMode;
            stale = false;
            this.coordinateSystem = coordinateSystem;

            double newScale = scale;
            // A non-positive limit resolves to 0, and Double.MAX_VALUE below resolves to itself.
            // With BaseSymbol.strictMode off, both return before any projection is attempted.
            if (scale <= 0) {
                newScale = 0;
                if ( !strictMode ) {
                    inputScale = scale;
                    outputScale = newScale;
                    return;
                }
            }
            if (scale == Double.MAX_VALUE) {
                newScale = Double.MAX_VALUE;
                if ( !strictMode ) {
                    inputScale = scale;
                    outputScale = newScale;
                    return;
                }
            }

            // Conversion happens only when the recorded and current systems are both known and not
            // equivalent. Note that scaleForSystem projects from the current system to the
            // recorded one.
            if (needsConversion(lastCoordinateSystem, coordinateSystem)) {
                newScale = scaleForSystem(scale, coordinateSystem,
                        lastCoordinateSystem);
            }

            inputScale = scale;
            outputScale = newScale;
        }

        /**
         * @return true if a and b differ and are not equivalent
         */
        private boolean isSystemChanged(CoordinateSystem a, CoordinateSystem b) {
            // Two nulls count as unchanged and a single null counts as changed. Two distinct
            // non-null systems count as changed only if they are not equivalent.
            boolean b_out = (a != b);
            if ((b_out) && (a != null) && (b != null)) {
                b_out = (false == a.isEquivalent(b));
            }
            return b_out;
        }

        /**
         * @return true if both systems are set and are not equivalent
         */
        private boolean needsConversion(CoordinateSystem a, CoordinateSystem b) {
            // A missing system on either side disables conversion, so the limit is used as given.
            boolean b_out = false;
            if ((a != null) && (b != null)) {
                b_out = (a != b)
                        && (false == a.isEquivalent(b));
            }
            return b_out;
        }

        /**
         * Converts a scale by the ratio between the current map scale and the
         * scale of the current extent projected from from_system to to_system.
         *
         * @return the converted scale, or 0 if the projected scale is not positive
         */
        private double scaleForSystem(double from_scale, CoordinateSystem from_system,
                CoordinateSystem to_system) {
            double extentScale = 0;
            DisplayManager reproject_displayManager = getDisplayManager();
            double mapscale_0 = getMapScale();
            double mapscale_1 = BaseScaleDependentRenderer.this.computeScale(
                    reproject_displayManager.getExtent(), reproject_displayManager.getSize(),
                    from_system, to_system);
            // Avoids dividing by a non-positive projected scale; the limit resolves to 0 instead.
            if (mapscale_1 <= 0)
                return 0;

            // Example: with a map scale of 50000, a projected scale of 25000 and a limit of 10000,
            // the result is 50000 * 10000 / 25000 = 20000.
            extentScale = mapscale_0 * from_scale / mapscale_1;
            return extentScale;
        }

        /**
         * @return the coordinate system used by the layer
         */
        private CoordinateSystem getCurrentCoordinateSystem() {
            // Prefers the display manager's system and falls back to the feature class's system.
            // Returns null when neither is available, which disables conversion.
            CoordinateSystem coordinateSystem = null;
            DisplayManager display_manager = getDisplayManager();
            if (display_manager != null)
                coordinateSystem = display_manager.getCoordinateSystem();
            if (coordinateSystem == null) {
                MapDataset featureDataset = getFeatureDataset();
                if (featureDataset != null) {
                    coordinateSystem = featureDataset.getCoordinateSystem();
                }
            }
            return coordinateSystem;
        }

    }

}
