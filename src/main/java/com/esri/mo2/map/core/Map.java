package com.esri.mo2.map.core;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A Map is a Canvas that renders maps into graphic buffers.
 * <p>
 * Maps are comprised of a collection of Layer objects (a Layerset) and a 
 * variety of geographic parameters. <p>
 * 
 * Users can add layers, specify parameters, query the size, expose parameters (e.g. layerset)
 * and transform between world and pixel coordinates.
 *
 * @see Layout
 */
public interface Map extends Canvas {
  
  /**
   * Draw the Map at the given Graphics context at the specified Rectangle.
   * 
   * @param graphics Graphics java 2D graphics context reference 
   * @param rect Rectangle java 2D rectangle reference
   */ 
  void draw(Graphics graphics, Rectangle rect);
  
  /**
   * Sets the display units of this Map.
   * 
   * @param mapUnit int map unit
   */
  void setMapUnit(int mapUnit);
  
  /**
   * Return the map unit set for display.
   * 
   * @return integer map unit
   */
  int getMapUnit(); 
  
  /**
   * Sets the background color for this Map.
   * 
   * @param color java.awt.Color
   */
  void setBackground(Color color);
  
  /**
   * Returns the background color for this Map.
   * @return java.awt.Color
   */
  Color getBackground();

  /**
   * Pairs with getInitialExtent. This is kept apart from setExtent and setExtentLimit, which set
   * the current extent and the limit.
   */
  void setInitialExtent(Envelope initExtent);
  
  /**
   * Returns the initial spatial extent for this Map.
   * @return Envelope
   * @see com.esri.mo2.cs.geom.Envelope
   */
  Envelope getInitialExtent();
  
  /**
   * Sets the extent limit of this Map.
   * @param env Envelope
   * @see com.esri.mo2.cs.geom.Envelope
   */
  void setExtentLimit(Envelope env);
  
  /**
   * Returns the extent limit of this Map.
   * @return Envelope
   * @see com.esri.mo2.cs.geom.Envelope
   */
  Envelope getExtentLimit();
  
  /**
   * Sets the coordinate system of this map.
   * @param cs CoordinateSystem
   * @see com.esri.mo2.cs.geod.CoordinateSystem
   */
  void setCoordinateSystem(CoordinateSystem cs);
  
  /**
   * Returns the coordinate system of this map.
   * @return CoordinateSystem
   * @see com.esri.mo2.cs.geod.CoordinateSystem
   */
  CoordinateSystem getCoordinateSystem();
  
  /**
   * The Layerset is the collection of Layer objects that makes up the map.
   */
  Layerset getLayerset();
  
  /**
   * Return the layer with a given name.
   * @param layerName <code>String</code> name of the <code>Layer</code>
   * @return Layer
   * @see com.esri.mo2.map.dpy.Layer
   */
  Layer getLayer(String layerName);
  
  /**
   * Return a Layer of a given index.
   * @param layerIndex <code>integer</code> index of the Layer.
   * @return Layer
   * @see com.esri.mo2.map.dpy.Layer
   */
  Layer getLayer(int layerIndex);
    
  int getLayerCount();
  
  /**
   * Return a String[] array of the names of all layers contained in this Map.
   * @return String[] array with the names of all layers
   */
  String[] getLayerNames();
  
  /**
   * Returns the java.awt.RenderingHints of this Map.  
   * 
   * @return java.awt.RenderingHints
   */
  RenderingHints getRenderingHints();
  
  Dimension getMapSize();
  
  /**
   * Width and height are passed as two ints, while getMapSize returns them as a Dimension.
   */
  void setMapSize(int mapWidth, int mapHeight);
  
  /**
   * Returns a transform used to convert from world to pixel coordinates.
   * @return a transform which will convert from world to pixel coordinates
   * @see com.esri.mo2.cs.geom.Transform 
   */
  Transform getWorldToPixelTransform();
  
  /**
   * Returns a transform used to convert from pixel to world coordinates.
   * @return a transform which will convert from pixel to world coordinates
   * @see com.esri.mo2.cs.geom.Transform
   */
  Transform getPixelToWorldTransform();
  
  /**
   * Returns the scale of this Map.
   * @return scale double
   */
  double getScale();
  
  /**
   * Zooms the view by a given zoom factor.
   * 
   * @param scalingFactor double zoom factor
   */
  void zoom(double scalingFactor);
  
  /**
   * Zooms the current view to the given scale.
   * @param scale <code>double</code> scale to zoom to.
   */
  void zoomToScale(double scale);
  
  /**
   * Zooms the current view to the given cartographic scale.
   *
   * @param cartScale long cartographic scale to zoom to.
   */
  public void zoomToCartScale(long cartScale);
  
  /**
   * Zooms the view at the given cartographic scale.
   *
   * @param cartScale long cartographic scale to zoom to.
   */
  public void zoomToPoint(double azimuth, double distance, long cartScale);
  
  
  /**
   * Gets the scale for a given cartographic scale.
   * 
   * @param cartScale long cartographic scale
   */
  public double getScale(long cartScale);
  
  /**
   * Cartographic scale as a long, the same type that zoomToCartScale takes.
   */
  public long getCartScale();
  
  /**
   * Counterpart of getScale(long). It turns a scale back into a cartographic scale as a long.
   */
  public long getCartScale(double scale);
  
  /**
   * Converts a device coordinate pair to world coordinates.
   */
  public Point transformPixelToWorld(int x, int y);
  
  /**
   * Returns the device coordinates given world coordinates.
   */
  public java.awt.Point transformWorldToPixel(double x, double y);
    
  /**
   * Clears the selections of this Map.
   */
  public void clearSelections();
  
  /**
   * Calculates the distance between two points.
   * @param pt1 the first point
   * @param pt2 the second point        
   * @return the distance between the points.        
   */
  public double computeDistance(Point pt1, Point pt2);
  
  /**
   * Calculates a scale value from a DPI (dots per inch) value and an envelope.
   * @param dpi the number of dots per inch on this screen device. 
   * @param env the envelope
   * @return a double representing the map scale.
   */
  public double computeScale(int dpi, Envelope env);
    
  /**
   * Adds a bookmark
   * @param name name
   * @param env envelope
   */
  public void addBookmark(String name, Envelope env);
  
  /**
   * Removes a bookmark
   * @param name name
   */
  public void removeBookmark(String name);
  
  /**
   * Returns a HashMap of the bookmarks
   * @return HashMap
   */
  public HashMap getBookmarks();
  
  /**
   * Adds a layer to this Map.
   */
  void addLayer(Layer layer);
  
  /**
   * Acetate layers have their own add and read methods, separate from addLayer and getLayer.
   */
  void addAcetateLayer(AcetateLayer acetateLayer);
  
  /**
   * Returns a raw Iterator, so item types are not checked at compile time.
   */
  Iterator getAcetateLayers();
  
  /**
   * Returns a copy of this Map.
   * @return new <code>Map</code> derived from the current map
   */
  Map copy();
  
  /**
   * Redeclares Canvas.setExtent. The boolean reports whether the extent was accepted.
   */
  public boolean setExtent(Envelope env);
}
