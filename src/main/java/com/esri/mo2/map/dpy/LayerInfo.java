package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.MapDataset;

import java.awt.Font;
import java.util.Locale;

/**
 * LayerInfo objects represent individual layers in a <code>LayerSource</code>.
 * 
 */

public interface LayerInfo extends java.lang.Comparable{

  /**
   * Returns the Layer's name
   */
  public String getName();
  
  /**
   * Returns the Layer's type
   */
  public int getType();
  
  /**
   * Returns the Layer's size.
   */
  public int getSize();

 

  /**
   * Returns the Layer's <code>MapDataset</code>
   */
  public MapDataset getDataset();
  
  /**
   * Returns the map unit of this layer.
   */
  public int getMapUnit();

  /**
   * Sets the Layer's display <code>Font</code>.
   */
  public void setDisplayFont(Font font);

  /**
   *  Returns the Layers display <code>Font</code>
   */
  public Font getDisplayFont();
  
  /**
   * Sets the Locale of this layer.
   */
  public void setLocale(Locale locale);
  
  /**
   * Returns the Locale of this layer.
   */
  public Locale getLocale();
  /**
   * Layer capabilities
   */
   public boolean isAvailable(int type);
   
   /**
    * Type is one of the LayerCapabilities constants, such as CACHING.
    */
   public boolean isEnabled(int type);
   
   /**
    * Type is one of the LayerCapabilities constants.
    */
   public boolean isEnablingAllowed(int type);

}
