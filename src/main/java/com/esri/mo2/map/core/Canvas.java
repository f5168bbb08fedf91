package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Defines the methods implemented by a Canvas object; a Canvas is a two-dimensional,
 * georeferenced graphics surface. Representations of the Canvas include Map and Layout.
 */
public interface Canvas {
  
  /**
   * Returns a BufferedImage of the specified dimensions.
   * 
   * @param  size Java.awt.Dimension dimensions of the output image.  
   * @return BufferedImage image buffer.
   * @see java.awt.Dimension
   */
  public BufferedImage getImage(Dimension size);
  
  /**
   * Constructs and renders to an image of a given dimensions and extent.
   * 
   * @param  dim Java.awt.Dimension dimensions of the output image.  
   * @param  env Envelope
   * @return BufferedImage image buffer.
   * @see java.awt.Dimension
   * @see com.esri.mo2.cs.geom.Envelope
   */
  public BufferedImage getImage(Dimension dim, Envelope env);
  
  /**
   * Defines the spatial extent of the Canvas.
   * @param  env spatial extent of the Canvas
   * @return true if successful 
   * @see Layout
   */
  public boolean setExtent(Envelope env);
  
  /**
   * Returns the spatial extent of the Canvas.
   * @return Envelope
   * @see com.esri.mo2.cs.geom.Envelope
   */
  public Envelope getExtent();
  
  /**
   * Returns the full spatial extent of the Canvas.
   * @return Envelope
   * @see com.esri.mo2.cs.geom.Envelope
   */
  public Envelope getFullExtent();
}
