/*
 * Holds the state shared by map elements: container, selection flag, z-order, name, display flags,
 * data id, three decoration layers and an envelope that serves as both bounds and geometry. Moving
 * and resizing replace or shift that envelope, while subclasses supply all drawing. The
 * decoration-layer setters also point each non-null layer back at this element, and clone relies
 * on this to bind copied layers to the copy. Reads and writes of the envelope pass through
 * Envelope.getEnvelope(), except getGeometry, which hands out the stored field itself.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.ElementContainer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.cmn.Action;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for elements drawn on a map. An element can be selected,
 * moved and resized, and can either preserve its aspect ratio or
 * resize asymmetrically.
 */
public abstract class BaseElement implements Element {
   /**
    * Starts at 1x1, and setMinSize ignores null, so this never becomes null.
    */
   private Dimension2D minSize = new Dimension(1, 1);
    protected ElementContainer _container;
    protected boolean _selected = false;
    protected int _z;
    protected boolean _dominant;
    protected boolean _showNameOnly;
    protected boolean _isResizable = true;
    protected boolean _preserveAspectRatio;
    protected String _name = "Element";
    protected BorderLayer _border;
    protected BackgroundLayer _background;
    protected DropshadowLayer _dropshadow;
    protected DataID _dataid;
    /**
     * Stays null until an envelope is set or resizeElement(Envelope) runs; resizing by ratios
     * dereferences it without a check.
     */
    private Envelope envelope;
    private boolean debugEnabled = false;
    // When non-zero, loops run their body once before the first bound check.
    public static int controlFlag;

    /** Switches read by the element and legend drawing code; 0 by default. */
    public static int loopFlag;
    public static int boolme;

       public void setContainer(ElementContainer container) {
        this._container = container;
    }

    public ElementContainer getContainer() {
        return this._container;
    }

    public void setDominant(boolean b) {
        this._dominant = b;
    }

    public boolean isDominant() {
        return this._dominant;
    }

    public DataID getDataID() {
        return this._dataid;
    }

    /**
     * Null ids are ignored, so once an id is set it cannot be cleared through this method.
     */
    public void setDataID(DataID id) {
        if (debugEnabled) System.out.println("BaseElement.setDataID() " + id); 
        if (id != null) {
            this._dataid = id;
        }
    }
    /**
     * Passing null only clears the field; a previously attached layer is not told to drop its
     * element.
     */
    public void setBorderLayer(BorderLayer border) {
        this._border = border;
        if (this._border != null) {
            this._border.setElement(this);
        }
    }

    public BorderLayer getBorderLayer() {
        return this._border;
    }

    public void setBackgroundLayer(BackgroundLayer background) {
        this._background = background;
        if (this._background != null) {
            this._background.setElement(this);
        }
    }

    public BackgroundLayer getBackgroundLayer() {
        return this._background;
    }

    public void setDropshadowLayer(DropshadowLayer dropshadow) {
        this._dropshadow = dropshadow;
        if (this._dropshadow != null) {
            this._dropshadow.setElement(this);
        }
    }

    public DropshadowLayer getDropshadowLayer() {
        return this._dropshadow;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getName() {
        return this._name;
    }

    public void setPreserveAspectRatio(boolean preserveAspectRatio) {
        this._preserveAspectRatio = preserveAspectRatio;
    }

    public boolean isPreserveAspectRatio() {
        return this._preserveAspectRatio;
    }

    public void setShowNameOnly(boolean showNameOnly) {
        this._showNameOnly = showNameOnly;
    }

    public boolean isShowNameOnly() {
        return this._showNameOnly;
    }

    public boolean isResizable() {
        return this._isResizable;
    }

    public void setResizable(boolean isResizable) {
        this._isResizable = isResizable;
    }

    public int getElementCount() {
        return 1;
    }

    /**
     * Object.clone is shallow, so the minimum size, the three layers and the envelope are each
     * replaced with their own clones; going through the setters rebinds the cloned layers to the
     * new element. If Object.clone throws, the exception is swallowed and null is returned.
     */
    public Object clone() {
        BaseElement clonedObject = null;
        try {
            clonedObject = (BaseElement)super.clone();
            if (minSize != null) {
                clonedObject.setMinSize((Dimension)minSize.clone());
			}

            if (this._border != null) {
                clonedObject.setBorderLayer((BorderLayer)_border.clone());
            }

            if (this._background != null) {
                clonedObject.setBackgroundLayer((BackgroundLayer)_background.clone());
            }

            if (this._dropshadow != null) {
                clonedObject.setDropshadowLayer((DropshadowLayer)_dropshadow.clone());
            }
            
            if (envelope != null) {
                clonedObject.setEnvelope((Envelope)envelope.clone());
            }
        } catch (CloneNotSupportedException cse) {
        }

        return clonedObject;
    }

    /**
     * Returns the stored envelope object itself, not the value of getEnvelope, so changing the
     * result changes this element.
     */
    public FeatureGeometry getGeometry() {
        return this.envelope;
    }

    public void move(double x, double y) {
        this.translateElement(x, y);
    }

    public void resizeElement(Envelope newEnv) {
        this.envelope = new Envelope(newEnv);
    }

    /**
     * Scales about the current origin and truncates sizes to int. For a 100x40 envelope with rx
     * 0.5 and ry 2 the result is 50x80; with aspect ratio preserved the smaller ratio 0.5 is used
     * for both, giving 50x20.
     */
    public void resizeElement(double rx, double ry) {
        Dimension dim = new Dimension();
        dim.width = (int)(this.envelope.getWidth() * rx);
        dim.height = (int)(this.envelope.getHeight() * ry);
        double smallerR = rx < ry ? rx : ry;
        if (this.isPreserveAspectRatio()) {
            dim.width = (int)(this.envelope.width * smallerR);
            dim.height = (int)(this.envelope.height * smallerR);
        }

        this.setEnvelope(new Envelope(this.envelope.getX(), this.envelope.getY(), dim.getWidth(), dim.getHeight()));
    }

    /**
     * Keeps the element centred on the given point and ignores the aspect-ratio setting. For a
     * 100x40 envelope, rx = ry = 2 and centre (60,30), the new envelope is 200x80 at (-40,-10).
     */
    public void resizeElement(double rx, double ry, Point2D center) {
        if (debugEnabled) System.out.println("BaseElement.resizeElement()...center=" + center);
        if (debugEnabled) System.out.println("BaseElement.resizeElement(x,y,c)...begin Envelope bound=" + this.getEnvelope().getBounds());
        double newW = this.envelope.getWidth() * rx;
        double newH = this.envelope.getHeight() * ry;
        double newX = center.getX() - newW / 2.0D;
        double newY = center.getY() - newH / 2.0D;
        this.setEnvelope(new Envelope(newX, newY, newW, newH));
        if (debugEnabled) System.out.println("BaseElement.resizeElement(x,y,c)...end Envelope bound=" + this.getEnvelope().getBounds());
    }

    /**
     * The envelope is only shifted when one exists; the deltas are returned either way.
     */
    public Point2D translateElement(double xDelta, double yDelta) {
        Envelope env = null;
        if (this.getEnvelope() != null) {
            env = this.getEnvelope();
            env.translate(xDelta, yDelta);
            this.setEnvelope(env);
        }

        // java.awt.Point stores ints, so setLocation rounds the deltas; 2.6 and -1.2 come back as
        // 3 and -1.
        Point2D point = new Point();
        point.setLocation(xDelta, yDelta);
        if (debugEnabled) System.out.println("BaseElement.translateElement()...new Envelope bound=" + this.getEnvelope().getBounds());
        return point;
    }

    public void transform(Transform t) {
    }

    public void invalidate() {
    }

    public abstract void draw(Graphics2D g);

    public abstract void draw(Graphics2D g, Rectangle r);

    public abstract void print(Graphics2D g, Rectangle r, float mapScale);

    public abstract void draw(Graphics2D g, Symbol symbol, int index);

    /**
     * Returns null when no envelope has been set yet.
     */
    public Envelope getEnvelope() {
        if (debugEnabled) System.out.println("# BaseElement.getEnvelope() " + this.envelope);
        Envelope env = null;
        if (this.envelope != null) {
            env = this.envelope.getEnvelope();
        }

        return env;
    }

    /**
     * Null is ignored, so an envelope, once set, cannot be removed this way.
     */
    public void setEnvelope(Envelope envelope) {
        if (envelope != null) {
            this.envelope = envelope.getEnvelope();
        }

    }

    /**
     * Paints a placeholder in element-local coordinates starting at (0,0): a white box with a
     * black outline sized to the envelope, then the name on a cyan box. For an envelope 200 wide
     * and 100 high and a name 60 pixels wide, the name starts at x 70 with its baseline at y 50.
     * The envelope must be set before this is called.
     */
    protected void drawShowNameOnly(Graphics g, String name) {
        int flag = BaseElement.controlFlag;
        FontMetrics fm = g.getFontMetrics(g.getFont());
        int tWidth = fm.stringWidth(name);
        g.setColor(Color.black);
        Rectangle2D rect = fm.getStringBounds(name, g);
        int xBase = ((int)this.getEnvelope().width - tWidth) / 2;
        int yBase = (int)this.getEnvelope().height / 2;
        int w = (int)rect.getWidth();
        int h = (int)rect.getHeight();
        g.setColor(Color.white);
        // Width and height are reduced by one so the outline's right and bottom edges fall inside
        // the envelope.
        g.fillRect(0, 0, (int)this.getEnvelope().width - 1, (int)this.getEnvelope().height - 1);
        g.setColor(Color.black);
        g.drawRect(0, 0, (int)this.getEnvelope().width - 1, (int)this.getEnvelope().height - 1);
        g.drawRect(xBase - 4, yBase - h, w + 4, h + 4);
        g.setColor(Color.cyan);
        g.fillRect(xBase - 4, yBase - h, w + 4, h + 4);
        g.setColor(Color.black);
        g.drawString(name, xBase, yBase);
        if (flag != 0) {
            Action.trace = !Action.trace;
        }
    }

    public void setMinSize(Dimension2D minSize) {
        if (minSize != null) {
            this.minSize = minSize;
        }

    }

    public Dimension2D getMinSize() {
        return this.minSize;
    }

    public void setSelected(boolean b) {
        this._selected = b;
    }

    public boolean isSelected() {
        return this._selected;
    }

    public void setZOrder(int z) {
        this._z = z;
    }

    public int getZOrder() {
        return this._z;
    }

    /**
     * Produces text such as "[com.example.Label:Element]", using the runtime class and the current
     * name.
     */
    public String toString() {
        return new String("[" + this.getClass().getName() + ":" + this.getName() + "]");
    }
}
