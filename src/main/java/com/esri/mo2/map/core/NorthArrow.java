/*
 * Declares a Cloneable north arrow bound to a Map, styled by index, size, color and angle. It
 * draws with the graphics alone, inside a rectangle, or inside a rectangle with an extra float
 * factor.
 */
package com.esri.mo2.map.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface NorthArrow extends Cloneable {
  public void setStyleIndex(int styleIndex);
  
  public int getStyleIndex();
  
  public void setNorthArrowSize(int NorthArrowSize);
  
  public int getNorthArrowSize();
  
  public void setColor(Color color);
  
  public Color getColor();
  
  public void setAngle(double angle);
  
  public double getAngle();
  
  public void setMap(Map map);
  
  public Map getMap();
  
  public void draw(Graphics2D graphics);
  
  public void draw(Graphics2D graphics2d, Rectangle rect);
  
  public void draw(Graphics2D graphics, Rectangle rect, float f);
  
  public Object clone();
}
