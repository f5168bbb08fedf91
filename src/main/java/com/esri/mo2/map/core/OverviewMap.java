/*
 * Declares an overview bound to a main Map. It keeps its own layers, added by object or by name,
 * along with a rectangle fill color, an outline color and a zoom factor, and it offers redraw and
 * copy. Unlike its sibling interfaces it does not extend Cloneable, so it copies through copy
 * instead.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.map.dpy.Layer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface OverviewMap {
  
  public void setRectangleFillColor(Color color);
  
  public Color getRectangleFillColor();
  
  public void setRectangleFillColor(Color color, int alpha);
  
  public void setRectangleOutlineColor(Color color);
  
  public Color getRectangleOutlineColor();
  
  public void setZoomFactor(double zoomFactor);

  public double getZoomFactor();              
  
  public void setMap(Map map);
  
  public Map getMap();
  
  public void draw(Graphics2D graphics);
  
  public void draw(Graphics2D graphics2D, Rectangle rectangle);
  
  public void redraw();
   
  public void addLayer(Layer layer);
  
  public void addLayer(String layerName);
  
  public boolean removeLayer(Layer layer);
  
  public boolean layerExists(Layer layer);
  
  public Layer getLayer(String layerName);
  
  public Layer getLayer(int layerIndex);
  
  public int getLayerCount();
  
  public OverviewMap copy();
}
