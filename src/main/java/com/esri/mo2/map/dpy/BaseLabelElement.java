package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A BaseLabelElement draws a text label
 * at a point location on a Graphics2D object's two-dimensional coordinate system.<br>
 */
public class BaseLabelElement extends SerializableElement
{
    /**
     * The symbol is required. Both draw methods call it, and the full constructor reads its font.
     */
    private TextSymbol symbol;
    private String text;
    private double angle;

    private double x;
    private double y;

    /**
     * Both values are before any transform. computeEnvelope scales them through the display's
     * inverse transform.
     */
    private double fontSize;
    private double textWidth;

    /**
     * Creates a copy of this element with its own copy of the text symbol.
     * @return a clone of this element.
     * @see java.lang.Object#clone
     */
    public Object clone() {
        // The clone gets its own symbol, so the temporary color change in draw mode 1 on one copy
        // does not reach the other.
        BaseLabelElement c = (BaseLabelElement)super.clone();
        if(symbol != null) {
            c.symbol = (TextSymbol)symbol.clone();
        }
        return c;
    }

    /**
     * Constructor for BaseLabelElement.
     * @param text The String of text.
     * @param x   The x coordinate on the display.
     * @param y    The y coordinate on the display.
     * @param angle   The angle at which the text is displayed.
     * @param symbol  The Symbol for the text.
     */
    public BaseLabelElement(String text, double x, double y, double angle, TextSymbol symbol) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.symbol = symbol;

        // calc the envelope:
        fontSize = this.symbol.getFont().getSize2D();
        // Each character is counted as one font size wide. For example, "abc" at size 12 gives a
        // width of 36. A null text or symbol fails here.
        textWidth = fontSize * this.text.length();
    }

    /**
     * Creates a label element without text or symbol.
     */
    public BaseLabelElement() {
        // fontSize and textWidth stay 0, so the computed envelope has zero width and height.
        x = 0.0;
        y = 0.0;
        angle = 0.0;
    }

    /**
     * Returns the text symbol.
     * @return The TextSymbol on the element.
     */
    public TextSymbol getSymbol() {
        return symbol;
    }

    /**
     * Returns the String of text.
     * @return The String on the element.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the X coordinate of the insertion point of the text label.
     * @return The x coordinate on the display.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the Y coordinate of the insertion point of the text label.
     * @return The y coordinate on the display.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the angle of the text on the element.
     * @return The angle displayed.
     */
    public double getAngle() {
        return angle;
    }

    /**
     * Draws the label with its own text symbol; the given symbol is ignored.
     */
    public void draw(Graphics2D gfx, Symbol theSymbol) {
        // theSymbol is ignored; the element's own symbol draws the text.
        symbol.draw(text, x, y, angle, gfx, null);
    }

    /**
     * Draws the element with its own text symbol; selected labels are drawn in yellow.<br>
     * @param gfx The graphics on which to draw this element.
     * @param theSymbol Symbol to draw the element (ignored).
     * @param drawMode Specifies whether to draw selected (1) or normal elements.
     */
    public void draw(Graphics2D gfx, Symbol theSymbol, int drawMode) {
        if (drawMode == 1) {
            // The original color is saved and put back after drawing, so the symbol is not left
            // yellow.
            Color origCol = symbol.getColor();

            symbol.setColor(Color.yellow);
            symbol.draw(text, x, y, angle, gfx, null);

            symbol.setColor(origCol);
        } else {
            symbol.draw(text, x, y, angle, gfx, null);
        }
    }

    /**
     * Returns the envelope or rectangular area defining the shape of this object.
     * @return com.esri.mo2.cs.geom.Envelope
     */
    public Envelope getEnvelope() {
        return computeEnvelope();
    }

    public FeatureGeometry getGeometry() {
        return computeEnvelope();
    }

    private Envelope computeEnvelope() {
        // The container must be a GraphicsLayer by the time this runs. registerElement sets it
        // before asking for the envelope.
        if (((GraphicsLayer)_container).getLayerset() != null) {
            Transform dispTrans =
                    ((GraphicsLayer)_container).getLayerset().getDisplayManager().getMapDisplay().
                    getInverseTransform();
            if (dispTrans != null) {
                // The box is centered on (x, y). For example, a width of 10 and a height of 4 at
                // (100, 50) give a box from (95, 48) that is 10 by 4.
                double width = dispTrans.distance(textWidth);
                double height = dispTrans.distance(fontSize);
                return new Envelope(x - (width / 2), y - (height / 2), width, height);
            } else {
                // Without a transform or a layerset, a 0.001-sized box anchored at the insertion
                // point stands in for the text extent.
                return new Envelope(x, y, .001, .001);
            }
        }
        return new Envelope(x, y, .001, .001);
    }

    /**
     * Moves this element a given number of display units in the X and Y directions.
     * @param dx The offset in X to shift the element.
     * @param dy The offset in Y  to shift the element.
     */
    public void move(double dx, double dy) {
        // The envelope is computed on demand, so only the insertion point changes here.
        x += dx;
        y += dy;

        invalidate();
    }

    /**
     * Transfoms the point using the supplied matrix transform.<br>
     * This is not implemented in a BaseLabelElement and is to not be used.
     * @param tfx the transform matrix of doubles useful for converting points
     * @see com.esri.mo2.cs.geom.Transform
     */
    public void transform(Transform tfx) {
        // This always throws; labels cannot be transformed.
        throw new NotImplementedException();
    }
    // ***********************************************
}
