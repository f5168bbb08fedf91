// Stands in for the ArcXML marshalling library's (com.esri.axl) XML reader: a pull reader over
// the nodes of a document (node types as the library numbers them) that can also build objects
// from elements through a mapping registry.
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;

public interface XmlInputStream {
  int END_DOCUMENT = 1;
  int START_TAG = 2;
  int END_TAG = 3;
  int CONTENT = 4;

  /** Moves to the next start tag, end tag or non-blank text; at the end of the document atEnd() turns true. */
  void nextNode() throws UnMarshallingException;

  boolean atEnd();

  /** One of the node type constants, 0 before the first nextNode(). */
  int getNodeType();

  /** The name of the current start or end tag, else "". */
  String getStartTag();

  /** The value of an attribute of the current start tag, or null. */
  String getAttributeValue(String name);

  /** The text of the current content node, else null. */
  String getContent();

  /** Builds an object of the class (or of the class mapped to the tag) from the element at the current start tag, or from the next one; leaves the stream on its end tag. */
  Object unMarshal(Class cls) throws UnMarshallingException;

  void setMapping(XmlMappingRegistry registry);

  XmlMappingRegistry getMapping();

  PropertySet getPropertySet();

  /** With false, attribute names are matched ignoring case. */
  void setCheckAttributes(boolean check);

  /** The encoding the document declares or was read in, or null. */
  String getEncoding();

  int getLineNumber();

  void close() throws IOException;
}
