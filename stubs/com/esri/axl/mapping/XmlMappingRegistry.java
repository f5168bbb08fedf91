// Stands in for the ArcXML marshalling library's (com.esri.axl) mapping registry: which class an
// element tag stands for and how its attributes and child elements fill the object.
package com.esri.axl.mapping;

public interface XmlMappingRegistry {
  /** The mapping read for this tag, or null. */
  ClassMapping getMappingForTag(String tag);

  /** The mapping of the class, else of its nearest superclass or interface that has one, or null. */
  ClassMapping getMappingForClass(Class cls);
}
