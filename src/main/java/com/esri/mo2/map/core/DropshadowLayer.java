/*
 * Declares a Cloneable drop shadow attached to an Element, with its own fill paint, outline stroke
 * and outline paint, x and y offsets and rounding percentage. It reports a location and size, and
 * it draws through the same two draw overloads that BorderLayer uses.
 */
package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface DropshadowLayer extends Cloneable {
  public void setPaint(Paint paint);
  
  public Paint getPaint();
  
  public void setOutlineStroke(BasicStroke stroke);
  
  public BasicStroke getOutlineStroke();
  
  public void setOutlinePaint(Paint p);
  
  public Paint getOutlinePaint();
  
  /**
   * Offsets are doubles with no range stated here, so this interface does not rule out negative
   * values.
   */
  public double getXOffset();
  
  public void setXOffset(double xOffset);
  
  public double getYOffset();
  
  public void setYOffset(double yOffset);
  
  public Point2D getLayerLocation();
  
  public Dimension2D getLayerSize();
  
  public Element getElement();
  
  public void setElement(Element element);
  
  public void draw(Graphics2D graphics2D);
  
  public void draw(Graphics2D graphics2D, Rectangle rectangle);
  
  public void setRoundingPercentage(float percentage);
  
  public float getRoundingPercentage();
  
  public Object clone();
}
