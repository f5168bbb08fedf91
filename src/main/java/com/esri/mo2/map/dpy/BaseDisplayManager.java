package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.lbl.BaseLabelEngine;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.EventListener;

/**
 * Draws a layerset into three displays: the map display (features, pass 0), the selection
 * display (pass 1) and the label display (pass 2, placed by the label engine). The selection and
 * label displays are transparent overlays. Drawing runs in the calling thread.
 */
public class BaseDisplayManager implements DisplayManager {

    private final Layerset layerset;
    private final Display mapDisplay;
    private final Display selectionDisplay;
    private final Display labelDisplay;
    private final LabelEngine labelEngine = new BaseLabelEngine();
    private CoordinateSystem coordinateSystem;
    private int mapUnit;
    private Envelope extent;
    // the extent last set, before it was fitted to the size
    private Envelope askedExtent;
    private Envelope previousExtent;
    private Envelope extentLimit;
    private RenderingHints renderingHints;
    private DisplayEventMulticaster listeners = new DisplayEventMulticaster();
    private volatile boolean cancelled = false;
    private boolean drawing = false;
    // kept here, as the layerset holds its listeners only weakly
    private final LayerListener redrawOnAdd = new LayerAdapter() {
        public void add(LayerEvent e) { redraw(); }
    };

    public BaseDisplayManager(Layerset layerset) {
        if (layerset == null) {
            throw new IllegalArgumentException();
        }
        this.layerset = layerset;
        OSBFactory overlay = new OSBFactory() {
            public BufferedImage createImage(int width, int height) {
                return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }
        };
        mapDisplay = createDisplay();
        selectionDisplay = createDisplay();
        selectionDisplay.setOSBFactory(overlay);
        labelDisplay = createDisplay();
        labelDisplay.setOSBFactory(overlay);
        layerset.setDisplayManager(this);
        // a layer added to a map that is already shown is drawn at once
        layerset.addLayerListener(redrawOnAdd);
    }

    /**
     * Makes each of the three displays.
     */
    protected Display createDisplay() {
        return new BaseDisplay();
    }

    public void setCoordinateSystem(CoordinateSystem cs) { coordinateSystem = cs; }

    public CoordinateSystem getCoordinateSystem() { return coordinateSystem; }

    public void setMapUnit(int mapUnit) { this.mapUnit = mapUnit; }

    public int getMapUnit() { return mapUnit; }

    public Display getMapDisplay() { return mapDisplay; }

    public Display getSelectionDisplay() { return selectionDisplay; }

    public Display getLabelDisplay() { return labelDisplay; }

    public LabelEngine getLabelEngine() { return labelEngine; }

    public Layerset getLayerset() { return layerset; }

    /**
     * Sets the extent, kept within the extent limit if one is set, fires an extent event and
     * redraws. Returns false when nothing changed or the extent lies wholly outside the limit.
     */
    public boolean setExtent(Envelope newExtent) {
        if (newExtent == null) {
            return false;
        }
        Envelope e = newExtent.getEnvelope();
        if (extentLimit != null) {
            e = extentLimit.calcIntersection(e);
            if (e.isNothing()) {
                return false;
            }
        }
        // Applying an extent wipes the displays' images, so the one already shown is not applied.
        if (extent != null && extent.equals(e)) {
            return false;
        }
        askedExtent = e;
        applyExtent(e);
        Envelope shown = mapDisplay.getExtent();
        if (extent != null && extent.equals(shown)) {
            redraw();
            return false;
        }
        previousExtent = extent;
        extent = shown;
        fire(DisplayEvent.EXTENT);
        redraw();
        return true;
    }

    private void applyExtent(Envelope e) {
        mapDisplay.setExtent(e);
        selectionDisplay.setExtent(e);
        labelDisplay.setExtent(e);
    }

    public Envelope getExtent() {
        return extent == null ? null : extent.getEnvelope();
    }

    public Envelope getPreviousExtent() {
        return previousExtent;
    }

    public void setExtentLimit(Envelope extentLimit) { this.extentLimit = extentLimit; }

    public Envelope getExtentLimit() { return extentLimit; }

    /**
     * Resizes the displays; the extent last set is fitted to the new size and drawn again.
     */
    public boolean setSize(int width, int height) {
        Dimension old = mapDisplay.getSize();
        if (old.width == width && old.height == height) {
            return false;
        }
        mapDisplay.setSize(width, height);
        selectionDisplay.setSize(width, height);
        labelDisplay.setSize(width, height);
        if (extent != null) {
            applyExtent(askedExtent);
            extent = mapDisplay.getExtent();
            redraw();
        }
        return true;
    }

    public Dimension getSize() {
        return mapDisplay.getSize();
    }

    /**
     * The whole extent is drawn again; the region only tells that something in it changed.
     */
    public void redraw(Envelope vacatedRegion) {
        redraw();
    }

    /**
     * Draws every layer into the three displays, firing start and then finish, or cancel when a
     * layer was interrupted. A redraw asked for by a layer while it is being drawn is the one
     * already running.
     */
    public synchronized void redraw() {
        if (extent == null || mapDisplay.getImage() == null || drawing) {
            return;
        }
        drawing = true;
        cancelled = false;
        fire(DisplayEvent.START);
        try {
            drawDisplay(mapDisplay, 0);
            drawDisplay(selectionDisplay, 1);
            drawDisplay(labelDisplay, 2);
            fire(DisplayEvent.FINISH);
        } catch (InterruptedException e) {
            cancelled = true;
            fire(DisplayEvent.CANCEL);
        } finally {
            drawing = false;
        }
    }

    private void drawDisplay(Display display, final int pass) throws InterruptedException {
        display.setExtent(extent);
        final DisplayArea area = display.createDisplayArea(extent, coordinateSystem);
        try {
            if (pass == 2) {
                labelEngine.init(new BaseLabeling(area.getGraphics()), extent, area.getTransform());
            }
            final InterruptedException[] stop = new InterruptedException[1];
            layerset.traverse(new LayerVisitor() {
                public boolean visiting(Layer layer) {
                    if (stop[0] != null) {
                        return false;
                    }
                    try {
                        drawLayer(layer, area, pass);
                    } catch (InterruptedException e) {
                        stop[0] = e;
                    }
                    return layer.isShown();
                }
            }, pass < 2);
            if (stop[0] != null) {
                throw stop[0];
            }
            if (pass == 2) {
                labelEngine.process();
            }
        } finally {
            area.dispose();
        }
    }

    /**
     * Draws one layer of the layerset in the given pass.
     */
    protected void drawLayer(Layer layer, DisplayArea area, int pass) throws InterruptedException {
        if (pass == 0 && layer instanceof DatasetLayer && layer.isShown()) {
            // data of remote layers is asked for ahead of drawing; what arrives later redraws
            ((DatasetLayer) layer).fetch(extent, area.getInverseTransform().getScale(), area.getSize().width, area.getSize().height);
        }
        layer.draw(area, pass);
    }

    public synchronized void addDisplayListener(DisplayListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeDisplayListener(DisplayListener listener) {
        EventListener[] all = listeners.getListeners();
        DisplayEventMulticaster rest = new DisplayEventMulticaster();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null && all[i] != listener) {
                rest.add(all[i]);
            }
        }
        listeners = rest;
    }

    private void fire(int id) {
        listeners.fireEvent(new DisplayEvent(this, id, getExtent()));
    }

    public RenderingHints getRenderingHints() { return renderingHints; }

    public void setRenderingHints(RenderingHints rh) {
        renderingHints = rh;
        mapDisplay.setRenderingHints(rh);
        selectionDisplay.setRenderingHints(rh);
        labelDisplay.setRenderingHints(rh);
    }

    /**
     * Paints the map display, then the selection and label overlays, into the given rectangle.
     */
    public void draw(Graphics g, int x, int y, int width, int height) {
        mapDisplay.draw(g, x, y, width, height);
        if (selectionDisplay.getImage() != null) {
            g.drawImage(selectionDisplay.getImage(), x, y, width, height, null);
        }
        if (labelDisplay.getImage() != null) {
            g.drawImage(labelDisplay.getImage(), x, y, width, height, null);
        }
    }

    public boolean isCancelled() {
        return cancelled || Thread.currentThread().isInterrupted();
    }
}
