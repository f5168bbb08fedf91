package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.BaseDisplayManager;
import com.esri.mo2.map.dpy.Display;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerCapabilities;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.MapException;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.util.Capability;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The display manager of a server map: it draws off screen in the calling thread, then draws
 * its acetate layers over the map, and draws each layer with the settings of the display list
 * bound to the layer's name, if any.
 */
public class BaseServerDisplayManager extends BaseDisplayManager implements ServerDisplayManager {

    /** Trace switch read by the server map; off by default. */
    public static boolean TRACE_MODE = false;

    private final LinkedList acetateLayers = new LinkedList();
    private final HashMap displayLists = new HashMap();

    public BaseServerDisplayManager(Layerset layerset) {
        super(layerset);
    }

    protected Display createDisplay() {
        return new BaseServerDisplay();
    }

    public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetateLayer) {
        acetateLayers.add(acetateLayer);
    }

    public LinkedList getAcetateLayers() {
        return acetateLayers;
    }

    public void addLayerDisplayList(String name, DisplayList displayList) {
        displayLists.put(name, displayList);
    }

    public HashMap getLayerDisplayLists() {
        return displayLists;
    }

    /**
     * Marks every layer for a full redraw and draws the map.
     */
    public void redrawAllLayers() {
        getLayerset().setNeedsRedraw(Layer.REDRAW_FULL);
        redraw();
    }

    public synchronized void redraw() {
        super.redraw();
        for (Iterator i = acetateLayers.iterator(); i.hasNext();) {
            ((com.esri.mo2.map.core.AcetateLayer) i.next()).draw();
        }
    }

    /**
     * The map is handed on only while no redraw runs, so a redraw asked for from another thread
     * (data that arrived) is never handed on half done.
     */
    public synchronized void draw(Graphics g, int x, int y, int width, int height) {
        super.draw(g, x, y, width, height);
    }

    /** The caching of an image server layer, where it is in use, which is turned off while the layer is drawn. */
    static Capability imageCache(Layer layer) {
        Capability cache = layer instanceof ImageServerLayer ? layer.getCapabilities().getCapability(LayerCapabilities.CACHING) : null;
        return cache != null && cache.isOkToUse() ? cache : null;
    }

    /**
     * An image server layer, as for printing, loads its image while it is drawn rather than
     * through its cache later. A layer with a display list is drawn with the list's visibility,
     * scale range, renderers, selection and transparency, and gets its own settings back afterwards.
     */
    protected void drawLayer(Layer layer, DisplayArea area, int pass) throws InterruptedException {
        Capability cache = imageCache(layer);
        if (cache != null) {
            cache.setEnabled(false);
            try {
                drawLayer(layer, area, pass);
            } finally {
                cache.setEnabled(true);
            }
            return;
        }
        DisplayList list = layer.getName() == null ? null : (DisplayList) displayLists.get(layer.getName());
        if (list == null) {
            super.drawLayer(layer, area, pass);
            return;
        }
        boolean visible = layer.isVisible();
        double min = layer.getMinimumScale();
        double max = layer.getMaximumScale();
        layer.setVisible(list.isVisible());
        layer.setMinimumScale(list.getMinimumScale());
        layer.setMaximumScale(list.getMaximumScale());
        Object[] saved = null;
        try {
            saved = apply(layer, list.getRenderer(), list.getSelectionRenderer(), list.getLabelRenderer(),
                    list.getSelectionSet(), list.getTransparency(), list.getTransparentColor());
            super.drawLayer(layer, area, pass);
        } finally {
            if (saved != null) {
                apply(layer, (com.esri.mo2.map.draw.Renderer) saved[0], (com.esri.mo2.map.draw.Renderer) saved[1],
                        (com.esri.mo2.map.draw.Renderer) saved[2], null,
                        ((Double) saved[4]).doubleValue(), (Color) saved[5]);
                if (list.getSelectionSet() != null && layer instanceof FeatureLayer) {
                    try {
                        ((FeatureLayer) layer).setSelectionSet((com.esri.mo2.data.feat.SelectionSet) saved[3]);
                    } catch (MapException e) {
                        // the layer never took the list's selection
                    }
                }
            }
            layer.setVisible(visible);
            layer.setMinimumScale(min);
            layer.setMaximumScale(max);
        }
    }

    /**
     * Sets the given non-null renderers and selection on a feature layer, or the transparency on
     * an image layer, and returns the settings they replaced.
     */
    private Object[] apply(Layer layer, com.esri.mo2.map.draw.Renderer renderer,
                           com.esri.mo2.map.draw.Renderer selectionRenderer,
                           com.esri.mo2.map.draw.Renderer labelRenderer,
                           com.esri.mo2.data.feat.SelectionSet selection, double transparency,
                           Color transparentColor) {
        Object[] old = new Object[] {null, null, null, null, new Double(1.0), null};
        if (layer instanceof FeatureLayer) {
            FeatureLayer fl = (FeatureLayer) layer;
            old[0] = fl.getRenderer();
            old[1] = fl.getSelectionRenderer();
            old[2] = fl.getLabelRenderer();
            old[3] = fl.getSelectionSet();
            if (renderer != null) fl.setRenderer(renderer);
            if (selectionRenderer != null) fl.setSelectionRenderer(selectionRenderer);
            if (labelRenderer != null) fl.setLabelRenderer(labelRenderer);
            if (selection != null) {
                try {
                    fl.setSelectionSet(selection);
                } catch (MapException e) {
                    // not selectable: drawn without the list's selection
                }
            }
        } else if (layer instanceof ImageLayer) {
            ImageLayer il = (ImageLayer) layer;
            old[4] = new Double(il.getTransparency());
            old[5] = il.getTransparentColor();
            il.setTransparency(transparency);
            il.setTransparentColor(transparentColor);
        }
        return old;
    }
}
