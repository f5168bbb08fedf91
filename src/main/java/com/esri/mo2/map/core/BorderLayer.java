/*
 * Declares a Cloneable border bound to an Element. A caller sets its stroke, paint, x and y gaps
 * and rounding percentage, then draws it either with the graphics alone or inside a given
 * rectangle.
 */
package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

public interface BorderLayer extends Cloneable {
  public void setStroke(BasicStroke stroke);
  
  public BasicStroke getStroke();
  
  public void setPaint(Paint paint);
  
  public Paint getPaint();
  
  public double getXGap();
  
  public void setXGap(double xGap);
  
  public double getYGap();
  
  public void setYGap(double yGap);
  
  public Dimension2D getLayerSize();
  
  public void setRoundingPercentage(float percentage);
  
  public float getRoundingPercentage();
  
  public void setElement(Element element);
  
  public Element getElement();
  
  public void draw(Graphics2D graphics2D);
  
  public void draw(Graphics2D graphics2D, Rectangle rectangle);
  
  /**
   * Redeclared public and returning Object, so callers can copy a border without reaching the
   * protected Object.clone.
   */
  public Object clone();
}
