package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

	/**
	 * This element represents a north arrow.  The style and color can be set,
	 * and other properties such as the angle and size can also be modified.
	 *
	 */
public class NorthArrowElement extends BaseElement {

	private NorthArrow northArrow = new BaseNorthArrow();

	/**
	 * Sets the north arrow.
	 */
	public void setNorthArrow(NorthArrow value) {
		if(value != null)
			northArrow = value;
	}

	/**
	 * Returns the North Arrow.
	 *
	 * @return NorthArrow object 
	 */
	public NorthArrow getNorthArrow() {
		return northArrow;
	}

	/**
	 * Sets the selected style index.
	 *
	 * @param value int specifying the style index
	 */
	public void setStyleIndex(int value)
	{
		northArrow.setStyleIndex(value);
	}

	/**
	 * Returns the selected style index.
	 *
	 * @return int specifying the style index
	 */
	public int getStyleIndex()
	{
		return northArrow.getStyleIndex();
	}

	/**
	 * Sets the envelope.
	 *
	 * @param env Envelope
	 */
	public void setEnvelope(Envelope env) {
		super.setEnvelope(env);
		// update the arrow size parameter
		double min = env.getWidth();
		if(min > env.getHeight()){
			min = env.getHeight();
		}
		int size = (int)min;
		this.setNorthArrowSize(size);
	}

	/**
	 * Sets the north arrow size (in pixels).
	 *
	 * @param arrowSize int specifying the north arrow size in pixel units
	 */
	public void setNorthArrowSize(int arrowSize) {
		northArrow.setNorthArrowSize(arrowSize);
	}

	/**
	 * Returns the north arrow size (in pixels).
	 *
	 * @return int specifying the north arrow size in pixel units
	 */
	public int getNorthArrowSize() {
		return northArrow.getNorthArrowSize();
	}

	/**
	 * Sets the color of the north arrow.
	 *
	 * @param c color
	 */
	public void setColor(Color c) {
		northArrow.setColor(c);
	}

	/**
	 * Returns the color of the north arrow.
	 *
	 * @return Color
	 */
	public Color getColor() {
		return northArrow.getColor();
	}

	/**
	 * Sets the rotation angle of the north arrow.
	 *
	 * @param arAngle angle (in degrees)
	 */
	public void setAngle(double arAngle) {
		northArrow.setAngle(arAngle);
	}

	/**
	 * Returns the rotation angle of the north arrow.
	 *
	 * @return angle (in degrees)
	 */
	public double getAngle() {
		return northArrow.getAngle();
	}

	/**
	 * Creates a copy of this NorthArrowElement.
	 *
	 * @return Object
	 */
	public Object clone() {
		NorthArrowElement clone = (NorthArrowElement)super.clone();
		clone.setNorthArrow((NorthArrow)this.getNorthArrow().clone());
		return clone;
	}

	/**
	 * Draws the north arrow in a specified environment.
	 *
	 * @param graphics Graphics2D in which to perform drawing operations 
	 * @param symbol Symbol to use when rendering Elements
	 * @param grAction action (Selected or Cancel)
	 */    
	public void draw(Graphics2D graphics, Symbol symbol, int grAction) {
		northArrow.draw(graphics);
	}

	/**
	 * Draws the north arrow in a specified environment.  The Graphics object for drawing is 
	 * referenced relative to the BaseLayoutView in which it is drawn.
	 * If ShowNameOnly is enabled, the element name is drawn instead.
	 *
	 * @param g Graphics used to draw the element
	 */
	public void draw(Graphics2D g) {
		if(!isShowNameOnly())
		{
			northArrow.draw(g);
		}
		else {
			FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
			int textWidth = fontMetrics.stringWidth(this.getName());		
        
			int x = (northArrow.getNorthArrowSize() - textWidth)/2;
			int y = northArrow.getNorthArrowSize() / 2;
			g.drawString(this.getName(), x, y);
		}
	}
    
	/**
	 * Draws the north arrow in a specified environment.
	 *
	 * @param g Graphics2D used in which to perform drawing operations
	 * @param r Rectangle in which to draw
	 */
	public void draw(Graphics2D g, Rectangle r) {
		northArrow.draw(g, r);
	}
    
	
	/**
	 * Resizes this north arrow and sets the north arrow size to the
	 * height of the new envelope bounds.
	 *
	 * @param newEnvelope New envelope
	 */
	public void resizeElement(Envelope newEnvelope) {
		super.resizeElement(newEnvelope);
		// set the north arrow size for the element
		setNorthArrowSize(getEnvelope().getBounds().height);
	}
	
	public void print(Graphics2D g, Rectangle r, float magnification) {
		northArrow.draw(g, r, magnification);
	}    
	
	/**
	 * Sets the map for the north arrow.
	 *
	 *
	 */
	public void setMap(Map value) {
        northArrow.setMap(value);
	}
    
	/**
	 * Returns the map associated with this element.
	 *
	 * @return Map object
	 */
	public Map getMap() {
		return northArrow.getMap();
	}
    
}
