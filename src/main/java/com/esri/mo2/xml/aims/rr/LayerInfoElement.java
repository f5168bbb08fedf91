/*
 * Describes one layer of a map service, with every value supplied once through the constructor and
 * only read back afterwards through getters. The one conversion done here turns the envelope
 * element into an Envelope. type is meant to hold one of the three constants declared in this
 * class.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.ExtensionElement;

import java.io.IOException;

public class LayerInfoElement {

    private ServerProxy serverProxy = null;

    private Renderer renderer = null;
    private FClassElement fClass = null;

    private ExtensionElement[] extensions;

    private String id;
    private String name;
    private int type;

    private boolean visible;
    /**
     * Scale limits are stored as strings, not parsed.
     */
    private String maxScale;
    private String minScale;

    private Envelope envelope;
    private TocElement toc;

    /**
     * Values for type; the constructor does not check that the type passed in is one of them.
     */
    public static final int FEATURECLASS = 0;
    public static final int ACETATE = 1;
    public static final int IMAGE = 2;

    /**
     * minScale comes before maxScale in the parameter list, the reverse of the field order, so
     * callers must pass them in this order.
     */
    public LayerInfoElement(ServerProxy serverProxy, String id, int type, String name, boolean visible,
    String minScale, String maxScale, FClassElement fClass, Renderer renderer,
    ExtensionElement[] exts, EnvelopeElement envelope, TocElement toc)
            throws IOException {

        boolean toggle = BaseAimsConnection.toggleAction;
        this.serverProxy = serverProxy;
        this.id = id;
        this.type = type;
        this.name = name;
        this.visible = visible;
        this.maxScale = maxScale;
        this.minScale = minScale;
        this.fClass = fClass;
        this.renderer = renderer;
        this.extensions = exts;
        // A null envelope element leaves envelope null, so getEnvelope can return null.
        if (envelope != null) {
            this.envelope = envelope.createEnvelope();
        }
        this.toc = toc;

        if (Action.trace) {
            BaseAimsConnection.toggleAction = !toggle;
        }
    }

    /*
     * Getters and setters
     */
    public Renderer getRenderer() {
        return renderer;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public ExtensionElement[] getExtensions() {
        return this.extensions;
    }

    public String getMinScale() {
        return this.minScale;
    }

    public String getMaxScale() {
        return this.maxScale;
    }

    public int getType() {
        return type;
    }

    public FClassElement getFClass() {
        return this.fClass;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public TocElement getToc() {
        return this.toc;
    }
}
