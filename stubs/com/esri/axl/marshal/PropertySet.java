// Stands in for the property set of the ArcXML marshalling library (com.esri.axl): named values
// the caller hands to the element mappings and converters while a stream is read or written.
package com.esri.axl.marshal;

import java.util.HashMap;

public class PropertySet {
  private final HashMap props = new HashMap();

  public void addProperty(String name, Object value) {
    props.put(name, value);
  }

  public Object getProperty(String name) {
    return props.get(name);
  }
}
