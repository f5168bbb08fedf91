package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.MapData;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * Elements are map data carrying a DataID. ElementCursor resolves DataIDs from a selection set
 * back to elements through MemorySearchable.getData.
 */
public interface Element extends MapData, Identifiable, Cloneable {
  
  /**
   * Resize a map element to fit a reshaped envelope.
   * 
   * @param  env Envelope defines the anticipated envelope of the reshaped element.
   */
  public void resizeElement(Envelope env);
  
  /**
   * Resize a map element by scaling it.
   * 
   * @param  xScale double scale factor along the x axis
   * @param  yScale double scale factor along the y axis
   */
  public void resizeElement(double xScale, double yScale);
  
  /**
   * Resize a map element by scaling it about an anchor point.
   * 
   * @param  xScale double scale factor along the x axis 
   * @param  yScale double scale factor along the y axis  
   * @param  pt_left_top Point2D defines the anchor point for the elements future position.
   */
  public void resizeElement(double xScale, double yScale, Point2D pt_left_top);
  
  /**
   * Move a map element a given distance.
   * 
   * @param  x double translation in x direction
   * @param  y double translation in y direction
   */
  public void move(double x, double y);
  
  /**
   * Moves a map element by a given distance, 
   * returning new <i>x</i> and <i>y</i> coordinates in the form of a Point2D.
   * 
   * @param  x double translation in x direction
   * @param  y double translation in y direction
   */
  public Point2D translateElement(double x, double y);
  
  /**
   * Transforms the map element with a given transformation.
   * 
   * @param  transform Transform transformation
   */
  public void transform(com.esri.mo2.cs.geom.Transform transform);
  
  /**
   * Takes no argument, unlike ElementContainer.invalidate(Element).
   */
  public void invalidate();
  
  public void draw(Graphics2D graphics2d);
  
  public void draw(Graphics2D graphics2D, Symbol syb, int i);
  
  public void draw(Graphics2D graphics, Rectangle rectangle);
  
  /**
   * Printing takes a zoom factor that the draw overloads do not.
   */
  public void print(Graphics2D graphics, Rectangle rectangle, float zoomFactor);
  
  public void setDataID(DataID dataID);
  
  /**
   * Back reference to the owning container. ElementContainer.addElement is the counterpart on the
   * container side.
   */
  public void setContainer(ElementContainer container);
  
  public ElementContainer getContainer();
  
  /**
   * Border, background and shadow layers are separate objects attached here. Border and shadow
   * layers also have setElement to point back to the element.
   */
  public void setBorderLayer(BorderLayer borderLayer);
  
  public BorderLayer getBorderLayer();
  
  public void setBackgroundLayer(BackgroundLayer backgroundLayer);
  
  public BackgroundLayer getBackgroundLayer();
  
  public void setDropshadowLayer(DropshadowLayer dropshadowLayer);
  
  public DropshadowLayer getDropshadowLayer();
  
  public void setDominant(boolean dominant);
  
  public boolean isDominant();
  
  public void setPreserveAspectRatio(boolean preserveAspectRatio);
  
  public boolean isPreserveAspectRatio();
  
  public void setShowNameOnly(boolean showNameOnly);
  
  public boolean isShowNameOnly();
  
  public void setName(String name);
  
  /**
   * Set the Z-order of this element within its parent container.
   * 
   * @see ElementContainer#getElementCount()
   * @param  zOrder the intended Z-order for this element
   */
  public void setZOrder(int zOrder);
  
  /**
   * Returns the value given to setZOrder. ElementContainer.findZOrder and Layout.setZOrder reach
   * the same draw order from the container's side.
   */
  public int getZOrder();
  
  public String getName();
  
  /**
   * Shares its name with ElementContainer.getElementCount, but Element does not extend
   * ElementContainer.
   */
  public int getElementCount();
  
  /**
   * Set the envelope (geometry) for this element.
   * @param env Envelope of this element.
   */
  public void setEnvelope(Envelope env);
  
  public boolean isResizable();
  
  public void setResizable(boolean resizable);
  
  public void setMinSize(Dimension2D dimension);
  
  public Dimension2D getMinSize();
  
  public void setSelected(boolean selected);
  
  public boolean isSelected();
  
  /**
   * Object.clone() is protected; redeclaring it public lets callers clone any Element through this
   * interface.
   */
  public Object clone();
}
