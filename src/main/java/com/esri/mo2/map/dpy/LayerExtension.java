package com.esri.mo2.map.dpy;

/**
 * This class is for extensions to extend capabilities of Map Layers
 */

public interface LayerExtension extends Cloneable {

  /**
   * Extension ids; GEOCODE and STOREDQUERY equal the LayerCapabilities names "Geocode" and
   * "StoredQuery".
   */
  public static final String GEOCODE = "Geocode";
  public static final String EXTRACT = "Extract";
  public static final String STOREDQUERY = "StoredQuery";

  /**
   * Returns the id of the extension. The id can be used to lookup the extension
   */
  public String getID();

  /**
   * Sets the layer for the extension.
   * @param layer the associated layer
   */
  public void setLayer(Layer layer);

  /**
   * Gets the layer associated with this extension
   */
  public Layer getLayer();

  /**
   * Gets the layer capability this extension extends.
   */
  public int getLayerCapabilityType();

  /**
   * Gets the layer capability availability if this object extends any
   */
  public boolean getLayerCapabilityAvailable();

  /**
   * Create a copy of the object.
   */
  public Object clone();
}
