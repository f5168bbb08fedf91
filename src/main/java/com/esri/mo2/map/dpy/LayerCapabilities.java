package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Capabilities;
import com.esri.mo2.util.Resource;

/**
 * List of available functionality for a layer.
 */
public class LayerCapabilities extends Capabilities {

  /**
   * Each constant is an index into names and must match its position there.
   */
  public static final  int CACHING = 0;
  public static final  int ATTRIBUTE_QUERY = 1;
  public static final  int SPATIAL_QUERY = 2;
  public static final  int GEOCODE = 3;
  public static final  int STORED_QUERY = 4;

  /**
   * Each name also forms a bundle key, e.g. "LayerCapability_Cache".
   */
  private static final String [] names = {"Cache","AttributeQuery", "SpatialQuery", "Geocode", "StoredQuery"};

  private static final String BUNDLE_KEY_PREFIX = "LayerCapability_";
  
  // Adds the basic capabilities
  public LayerCapabilities()
  {
    for (int i = 0; i < names.length; i++)
    {
      // Every basic capability starts available, enabling allowed and enabled.
      addLocalizedCapability(names[i], true, true, true);
    }
  }

    //  Add capability to list and retrieve localized description
  private final void addLocalizedCapability (String name,  boolean available, 
					     boolean enablingAllowed, boolean enabled)
  {
    String  description = Resource.getBundleText(BUNDLE_KEY_PREFIX + name);

    addCapability(name, description, available, enablingAllowed, enabled);
  }

  /**
   * Return the name of the specified capability
   *
   * @param i the int constant identifying the desired capability
   */
  public static String getCapabilityName (int i)
  {
    // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
    return names[i];
  }

  /**
   * Package-private, so only this package changes availability.
   */
  void setCapabilityAvailable (String name, boolean value)
  {
    setAvailable(name, value);
  }

  void setCapabilityEnablingAllowed (String name, boolean value)
  {
    setEnablingAllowed(name, value);
  }
}
