// Stands in for the ArcXML marshalling library's (com.esri.axl) XML writer: writes tags and
// attributes, and whole objects through a mapping registry.
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;

public interface XmlOutputStream {
  void writeStartTag(String namespace, String name) throws IOException;

  /** Adds an attribute to the start tag last written; a null value writes nothing. */
  void writeAttribute(String name, String value) throws IOException;

  void writeText(String text) throws IOException;

  /** Closes the innermost open tag. */
  void writeEndTag() throws IOException;

  /** Writes the object as the element its class is mapped to. */
  void marshal(Object o) throws MarshallingException;

  void setMapping(XmlMappingRegistry registry);

  XmlMappingRegistry getMapping();

  PropertySet getPropertySet();

  /** Closes the open tags, flushes and closes the underlying stream. */
  void close() throws IOException;
}
