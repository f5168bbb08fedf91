/*
 * Paints an element's background layer as a transparent Swing component and exposes the layer's
 * styling through delegating accessors. The constructor uses the background layer that the layout
 * element's element already holds, or creates a BaseBackgroundLayer if there is none. It then
 * links element and layer to each other, so the component, the element and the layer share one
 * layer object. paintComponent sizes its rectangle from the layer size times the page layout's
 * scale, while print and the draw overloads pass a caller rectangle or the component bounds to the
 * layer.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseBackgroundLayer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

final class BackgroundComponent extends JComponent implements Cloneable {

    private AffineTransform transform;
    private BackgroundLayer backgroundLayer;
    private double offsetX;
    private double offsetY;
    private Element element;
    private LayoutElement layoutElement;

    /**
     * With no layout element, no element is linked and the layer is a fresh BaseBackgroundLayer,
     * so paintComponent draws nothing.
     */
    public BackgroundComponent() {
        this(null);
    }

    /**
     * When layoutElement is non-null, its getElement() result is dereferenced at once, so it must
     * not be null.
     */
    public BackgroundComponent(LayoutElement layoutElement) {
        setOpaque(false);
        if (layoutElement != null) {
            backgroundLayer = layoutElement.getElement().getBackgroundLayer();
        }
        // Covers both a null layoutElement and an element that has no background layer yet.
        if (backgroundLayer == null) {
            backgroundLayer = new BaseBackgroundLayer();
        }
        if (layoutElement != null) {
            setElement(layoutElement.getElement());
        }
        this.layoutElement = layoutElement;
        transform = new AffineTransform();
    }

    // draw the background rectangular symbol
    public void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;

        // setBackgroundLayer ignores null, so the layer is never null after construction; in
        // practice this skips only components built without a layout element.
        if (layoutElement == null || getBackgroundLayer() == null) return;

        Dimension2D backgroundSize = backgroundLayer.getLayerSize();
        double width = backgroundSize.getWidth();
        double height = backgroundSize.getHeight();

        // if an outline stroke has been set, offset the rectangle by half its width
        double strokeSizeX = 0.0D;
        double strokeSizeY = 0.0D;
        if (getBackgroundLayer().getOutlineStroke() != null) {
            // Example: a line width of 3 gives 3 / 2 = 1.5, truncated to 1, so the rectangle
            // starts at (1, 1).
            strokeSizeX = (int) ((getBackgroundLayer().getOutlineStroke().getLineWidth()) / 2);
            strokeSizeY = (int) ((getBackgroundLayer().getOutlineStroke().getLineWidth()) / 2);
        }
        // Width and height are the layer size times the page layout scale, each truncated; for
        // example, a 200 x 100 layer at scale 0.5 becomes 100 x 50.
        Rectangle rect = new Rectangle((int) strokeSizeX,
                (int) strokeSizeY,
                (int) (width * layoutElement.getPageLayout().getScale()),
                (int) (height * layoutElement.getPageLayout().getScale()));
        backgroundLayer.draw(g2, rect);
    }

    /**
     * The copy gets a clone of the layer but no element or layout element, so its own
     * paintComponent returns without drawing.
     */
    public Object clone() {
        BackgroundComponent bc = new BackgroundComponent();
        bc.setBackgroundLayer((BackgroundLayer) backgroundLayer.clone());
        return bc;
    }

    /**
     * A null argument is ignored and the current layer is kept; unlike setElement, this does not
     * register the new layer with the element.
     */
    public void setBackgroundLayer(BackgroundLayer backgroundLayer) {
        if (backgroundLayer != null) {
            this.backgroundLayer = backgroundLayer;
        }
    }

    public BackgroundLayer getBackgroundLayer() {
        return backgroundLayer;
    }

    /**
     * Both print and the two-argument draw pass the caller's rectangle straight to the layer, with
     * no scaling and no stroke offset.
     */
    public void print(Graphics2D graphics, Rectangle clipArea) {
        backgroundLayer.draw(graphics, clipArea);
    }

    public void draw(Graphics2D graphics, Rectangle clipArea) {
        backgroundLayer.draw(graphics, clipArea);
    }

    /**
     * getBounds is in the parent's coordinate space, so the layer is drawn at the component's
     * position within its parent.
     */
    public void draw(Graphics2D graphics) {
        backgroundLayer.draw(graphics, this.getBounds());
    }

    /**
     * This and the following accessors forward to the current layer, so any element sharing that
     * layer object sees the change.
     */
    public void setPaint(Paint paint) {
        backgroundLayer.setPaint(paint);
    }

    public Paint getPaint() {
        return backgroundLayer.getPaint();
    }

    public void setOutlineStroke(BasicStroke stroke) {
        backgroundLayer.setOutlineStroke(stroke);
    }

    public BasicStroke getOutlineStroke() {
        return backgroundLayer.getOutlineStroke();
    }

    public void setOutlinePaint(Paint paint) {
        backgroundLayer.setOutlinePaint(paint);
    }

    public Paint getOutlinePaint() {
        return backgroundLayer.getOutlinePaint();
    }

    public double getXGap() {
        return backgroundLayer.getXGap();
    }

    public void setXGap(double x) {
        backgroundLayer.setXGap(x);
    }

    public double getYGap() {
        return backgroundLayer.getYGap();
    }

    public void setYGap(double y) {
        backgroundLayer.setYGap(y);
    }

    public Dimension2D getLayerSize() {
        return backgroundLayer.getLayerSize();
    }

    /**
     * Null is ignored; otherwise element and layer are pointed at each other, replacing any
     * background layer the element held before.
     */
    public void setElement(Element element) {
        if (element != null) {
            this.element = element;
            this.element.setBackgroundLayer(backgroundLayer);
            backgroundLayer.setElement(this.element);
        }
    }

    public Element getElement() {
        return element;
    }

    public void setRoundingPercentage(float percentage) {
        backgroundLayer.setRoundingPercentage(percentage);
    }

    public float getRoundingPercentage() {
        return backgroundLayer.getRoundingPercentage();
    }

    public String toString() {
        return new String("[" + getClass().getName() + ": "
                + "element name=" + (getElement() == null ? null : getElement().getName()) + ", size=" + getLayerSize()
                + ", x gap=" + getXGap() + ", y gap=" + getYGap() + ", rounding percentage=" + getRoundingPercentage()
                + ", outline paint=" + getOutlinePaint() + ", outline stroke=" + getOutlineStroke() + " ]");
    }
}
