package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * BaseNorthArrow : A basic implementation for north arrow elements.
 */


public class BaseNorthArrow implements NorthArrow {
    /**
     * No rotation by default.
     */
    public static final double DEFAULT_ANGLE    = 0.0;
    
    /**
     * The default character 'a'.
     */
    public static final String DEFAULT_TEXT     = "a";
    
    /**
     * A default size of 100.
     */
    public static final int    DEFAULT_SIZE     = 100;
    
    /**
     * The default color of red.
     */
    public static final Color  DEFAULT_FONTCOLOR = Color.red;
    
    private double  angle    = DEFAULT_ANGLE;		// rotation angle
    private String  text     = DEFAULT_TEXT;		// glyph text
    private int     size     = DEFAULT_SIZE;		// font point size
    private Color   color    = DEFAULT_FONTCOLOR;	// color
    private int     styleIndex; 					// the North Arrow font character
    
    private TrueTypeMarkerSymbol marker = new TrueTypeMarkerSymbol();
    private Font font;
    private Map map;
    
    /**
     * Constructs a BaseNorthArrow.
     */
    public BaseNorthArrow() {
        // The font is built here so that draw(Graphics2D, Rectangle) has a font to measure even if
        // no size is ever set.
        font = createFont(size);
    }
    
    /**
     * Sets the style index of the drawn glyph.
     * @param index The style index, used as the glyph text.
     */
    public void setStyleIndex(int index) {
    	styleIndex = index;
        // The drawn text becomes the decimal digits of the index, not a single character. For
        // example, index 65 draws the string "65". It replaces the default "a".
        text       = String.valueOf(styleIndex);
    }
	
    /**
     * Retrieves the index of the glyph drawn by this BaseNorthArrow.
     * @return The index value.
     */
    public int getStyleIndex() { 
    	return styleIndex;
    }
    
    /**
     * This method sets the size of the north arrow.
     * @param size This integer value represents the font Point size.
     * Default point size is DEFAULT_SIZE.
     */
    public void setNorthArrowSize(int size) {
        this.size = size;
        // The font is rebuilt at once because draw(Graphics2D, Rectangle) measures the text in the
        // current font.
        font = createFont(this.size);
	}
    
    /**
     * Retrieves the font point size of the drawn glyph.
     * @return The size value.
     */
    public int getNorthArrowSize() {
        return size;
    }
    
    /**
     * Sets the color of the North Arrow.
     * @param color The color to use for this North Arrow.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Retrieves the color of this BaseNorthArrow.
     */
    public Color getColor() {
        return color;
    }
    
    /**
     * Sets the angle of the north arrow.
     * @param angle The angle of the north arrow. Default angle is 0.0.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }
    
    /**
     * Returns the angle of the north arrow.
     */
    public double getAngle() {
        return this.angle;
    }
    
    /**
     * Overrides Object.clone().
     */
    public Object clone() {
        BaseNorthArrow northarrow = null;
        try {
        	// super.clone() leaves the copy pointing at the same marker as this arrow.
        	northarrow = (BaseNorthArrow)super.clone();
        	// drawGlyph changes the marker's angle, font, character and color on every draw. Each
        	// copy therefore needs its own marker, or drawing one arrow would restyle the other.
        	northarrow.setMarker(new TrueTypeMarkerSymbol());
        	northarrow.setColor(getColor());
        } catch (CloneNotSupportedException ex) {
        }
        // This returns null if cloning is refused.
        return northarrow;
    }

    /**
     * Replaces the marker symbol of a cloned copy.
     * @param marker The marker symbol to use. 
     */
    private void setMarker(TrueTypeMarkerSymbol marker) {
        this.marker = marker;
    }
    
    /**
     * Draws the glyph; the symbol and the int parameter are ignored.
     * @param g The graphics context of the parent map drawing surface.
     * @param s Ignored.
     * @param text Ignored.
     */
    public void draw(Graphics2D g, Symbol s, int text) {
    	draw(g);
    }
    
    /**
     * Draws the glyph centered at half the arrow size, scaled by the
     * smaller scale factor of the graphics transform.
     * @param g_in The graphics context of the parent map drawing surface.
     */
    public void draw(Graphics2D g_in) {
    	// The glyph is centred in a size-by-size box at the origin. For example, size 100 gives
    	// (50, 50), and odd sizes are truncated.
    	Point p = new Point(size/2, size/2);
    	// The smaller of the two transform scales is used so the glyph fits both axes. For
    	// example, scaleX 2.0 and scaleY 1.5 turn size 100 into a 150-point font. This overwrites
    	// the font field, so a later draw(Graphics2D, Rectangle) measures against the scaled font.
    	double size_factor = g_in.getTransform().getScaleX() > g_in.getTransform().getScaleY()?g_in.getTransform().getScaleY():g_in.getTransform().getScaleX();
    	font = createFont((int)(size*size_factor));
    	// This path passes the negated angle. The rectangle path passes it unchanged.
    	drawGlyph(font, -angle, p, g_in);
    }
    
    /**
     * Draws the glyph, derived from the glyph font index, at the specified location and size,
     * @param g The graphics context.
     * @param rect The bounding box for the glyph.
     */
    public void draw(Graphics2D g, Rectangle rect) {
    	draw(g,rect, 1);
    }
    
    /**
     * Draws the glyph, derived from the glyph font index, at the specified location and size.
     * @param g The graphics context.
     * @param rect The bounding box for the glyph.
     * @param shear A factor applied to the fitted glyph size.
     */
    public void draw(Graphics2D g, Rectangle rect,float shear) {
    	// Find the center coordinate of the glyph rectangle
    	Point p = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
        
    	// Find the font size that fits the height of the given rectangle.
        FontRenderContext ctx = g.getFontRenderContext();
        // The text is measured in the font field, which may still hold the scaled font left by
        // draw(Graphics2D).
        TextLayout layout = new TextLayout(text, font, ctx);
        float fontHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();
        
       	// The scale maps the measured line height onto the rectangle height. For example, a
       	// 50-pixel rectangle and a 100-pixel line height give 0.5, so a 100-point font becomes 50
       	// points. The cast truncates, so a very small rectangle can yield size 0.
       	double scale = ((double)rect.height)/fontHeight;
       	scale *= shear;
       	
       	// resize the font for the given shape rectangle of the glyph character.
       	Font f = createFont((int)(font.getSize()*scale));
       	
       	// Draw the text/glyph at the given specified location, within the constraints.
    	Font fnt = g.getFont();
       	drawGlyph(f, angle, p, g);
       	g.setFont(fnt);
    }
    
    /**
     * Draws the glyph with the marker symbol.
     * 
     * @param font The font used to render the glyph.
     * @param angle The rotation angle.
     * @param p The north arrow center point.
     * @param g The graphics context.
     */
    private void drawGlyph(Font font, double angle, Point p, Graphics2D g) {
    	// The marker is reused across calls, so every property is set on each draw.
    	marker.setAngle(angle);
    	marker.setFont(font);
    	marker.setCharacter(text);
    	marker.setColor(color);
    	marker.draw(p, g, null);
    }
    
    /**
     * Creates the "ESRI North" font.
     * 
     * @param size The point size.
     */
    private Font createFont(int size) {
    	// A new Font is created for every size change. If no font of this name is installed, the
    	// Font constructor falls back to a default family.
    	return new Font("ESRI North",Font.PLAIN,size);
    }
    
    /**
     * Sets the map of this north arrow; a null map is ignored.
     */
    public void setMap(Map theMap) {
        // A null argument leaves the current map in place, so a map cannot be cleared once set.
        if (theMap != null) {
            this.map = theMap;
        }
    }
    
    /**
     * Returns the context Map that this element is associated with.
     */
    public Map getMap() {
        return this.map;
    }
    
    /**
     * Returns a string representation of this BaseNorthArrow.
     */
    public String toString() {
        StringBuffer b = new StringBuffer("[");
        b.append(getClass().getName());
        b.append(": color=");
        b.append(getColor());
        b.append(", size="); 
        b.append(getNorthArrowSize());
        b.append(", angle=");
        b.append(getAngle());
        b.append(", style index=");
        b.append(getStyleIndex());
        b.append(" ]");
        return new String(b);
    }
}
