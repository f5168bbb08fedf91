/*
 * Declares a cloneable background that fills with a paint, outlines with a stroke and paint, holds
 * an Element, and draws onto a Graphics2D, either whole or within a given rectangle.
 */
package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

public interface BackgroundLayer extends Cloneable
{
	public void setPaint(Paint paint);
	public Paint getPaint();
	public void setOutlineStroke(BasicStroke basicStroke);
	public BasicStroke getOutlineStroke();
	public void setOutlinePaint(Paint paint);
	public Paint getOutlinePaint();
	public double getXGap();
	public void setXGap(double inValue);
	public double getYGap();
	public void setYGap(double inValue);
	public Dimension2D getLayerSize();	
	public void setElement(Element elem);
	public Element getElement();	
	public void draw(Graphics2D graphic);
	public void draw(Graphics2D graphic, Rectangle rect);
	public void setRoundingPercentage(float inValue);
	public float getRoundingPercentage();
    /**
     * Redeclared public because Object.clone is protected, so callers can copy through this
     * interface.
     */
    public Object clone();
	
}
