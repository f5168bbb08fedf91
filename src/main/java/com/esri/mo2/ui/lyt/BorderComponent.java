/*
 * Paints an element's border layer as a transparent Swing component and forwards stroke, paint,
 * gap, size and rounding settings to that layer. Construction reuses the element's own border
 * layer or makes a BaseBorderLayer, then links element and layer both ways, so all three share one
 * layer. paintComponent draws only when a layout element and a stroke exist, using a scaled
 * rectangle inset by half the stroke width. print and the draw overloads use a caller rectangle or
 * the unscaled layer size instead.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseBorderLayer;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

final class BorderComponent extends JComponent implements Cloneable {

    private BorderLayer borderLayer;
    private Element element;
    private LayoutElement layoutElement;

    public BorderComponent() {
        this(null);
    }

    /**
     * A non-null layoutElement must return a non-null element, because the element is dereferenced
     * here at once.
     */
    public BorderComponent(LayoutElement layoutElement) {
        setOpaque(false);
        if (layoutElement != null) {
            borderLayer = layoutElement.getElement().getBorderLayer();
        }
        if (borderLayer == null) {
            borderLayer = new BaseBorderLayer();
        }
        if (layoutElement != null) {
            setElement(layoutElement.getElement());
        }
        this.layoutElement = layoutElement;
    }

    // draw the border rectangular symbol
    public void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;

        // Without a stroke nothing is drawn at all, because the rectangle's inset is computed from
        // the stroke width.
        if (layoutElement == null || getBorderLayer() == null || getBorderLayer().getStroke() == null) return;

        Dimension2D borderSize = borderLayer.getLayerSize();
        double width = borderSize.getWidth();
        double height = borderSize.getHeight();

        // Example: a stroke width of 5 gives an inset of 2 (2.5 truncated), and a 300 x 150 layer
        // at page scale 2 is drawn as 600 x 300 at (2, 2).
        Rectangle rect = new Rectangle((int) (getBorderLayer().getStroke().getLineWidth() / 2),
                (int) (getBorderLayer().getStroke().getLineWidth() / 2),
                (int) (width * layoutElement.getPageLayout().getScale()),
                (int) (height * layoutElement.getPageLayout().getScale()));
        borderLayer.draw(g2, rect);
    }

    /**
     * The copy holds a cloned layer and no element or layout element, so its paintComponent
     * returns early.
     */
    public Object clone() {
        BorderComponent bc = new BorderComponent();
        bc.setBorderLayer((BorderLayer) this.getBorderLayer().clone());
        return bc;
    }

    public void print(Graphics2D graphics, Rectangle clipArea) {
        borderLayer.draw(graphics, clipArea);
    }

    public void draw(Graphics2D graphics, Rectangle clipArea) {
        borderLayer.draw(graphics, clipArea);
    }

    /**
     * Unlike paintComponent, this ignores the page scale and the component bounds. The size is the
     * truncated layer size (120.7 x 80.2 becomes 120 x 80), and the origin moves by half the
     * stroke width only when a stroke is set.
     */
    public void draw(Graphics2D graphics) {
        Point start = new Point(0, 0);
        Dimension end = new Dimension((int) this.getLayerSize().getWidth(),
                (int) this.getLayerSize().getHeight());
        if (getStroke() != null) {
            start.x = (int) ((this.getStroke().getLineWidth()) / 2);
            start.y = (int) ((this.getStroke().getLineWidth()) / 2);
        }
        borderLayer.draw(graphics, new Rectangle(start, end));
    }

    public void setStroke(BasicStroke basicstroke) {
        borderLayer.setStroke(basicstroke);
    }

    public BasicStroke getStroke() {
        return borderLayer.getStroke();
    }

    public void setPaint(Paint paint) {
        borderLayer.setPaint(paint);
    }

    public Paint getPaint() {
        return borderLayer.getPaint();
    }

    public double getXGap() {
        return borderLayer.getXGap();
    }

    public void setXGap(double x) {
        borderLayer.setXGap(x);
    }

    public double getYGap() {
        return borderLayer.getYGap();
    }

    public void setYGap(double y) {
        borderLayer.setYGap(y);
    }

    /**
     * Returns the same value as getLayerSize.
     */
    public Dimension2D getBorderSize() {
        return borderLayer.getLayerSize();
    }

    public void setRoundingPercentage(float percentage) {
        borderLayer.setRoundingPercentage(percentage);
    }

    public float getRoundingPercentage() {
        return borderLayer.getRoundingPercentage();
    }

    /**
     * Null is ignored; if an element is linked, it is switched to the new layer, but the layer
     * itself is not given the element here.
     */
    public void setBorderLayer(BorderLayer borderLayer) {
        if (borderLayer != null) {
            this.borderLayer = borderLayer;
            if (this.element != null) {
                this.element.setBorderLayer(this.borderLayer);
            }
        }
    }

    public BorderLayer getBorderLayer() {
        return borderLayer;
    }

    /**
     * Links both ways only while a layer exists, which the constructor ensures; a null element
     * leaves the current link untouched.
     */
    public void setElement(Element element) {
        if (element != null) {
            this.element = element;
            if (borderLayer != null) {
                borderLayer.setElement(element);
                element.setBorderLayer(borderLayer);
            }
        }
    }

    public Element getElement() {
        return this.element;
    }

    public Dimension2D getLayerSize() {
        return borderLayer.getLayerSize();
    }

    public String toString() {
        return new String("[" + getClass().getName() + ": "
                + "element name=" + (getElement() == null ? null : getElement().getName()) + ", size=" + getLayerSize()
                + ", x gap=" + getXGap() + ", y gap=" + getYGap() + ", rounding percentage=" + getRoundingPercentage()
                + ", paint=" + getPaint() + " ]");
    }

}
