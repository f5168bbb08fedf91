// Stands in for the ArcXML marshalling library's (com.esri.axl) XML writer, handing the writing on
// to javax.xml.stream. A tag closed with nothing in it is written as an empty element.
package com.esri.axl.marshal;

import com.esri.axl.mapping.ClassMapping;
import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XmlOutputStreamImpl implements XmlOutputStream {
  private final OutputStream out;
  private final XMLStreamWriter writer;
  private XmlMappingRegistry registry;
  private final PropertySet properties = new PropertySet();
  /** The start tag not yet written, with its attributes (name, value pairs), or null. */
  private String pending;
  private final ArrayList pendingAttributes = new ArrayList();
  private int depth;

  /** Writes the XML declaration first. An empty or null encoding means UTF-8. */
  public XmlOutputStreamImpl(OutputStream out, XmlMappingRegistry registry, String encoding) throws IOException {
    this(out, registry, encoding, true);
  }

  /**
   * @param declaration whether the XML declaration is written first
   */
  public XmlOutputStreamImpl(OutputStream out, XmlMappingRegistry registry, String encoding, boolean declaration) throws IOException {
    this.out = out;
    this.registry = registry;
    if (encoding == null || encoding.length() == 0) encoding = "UTF-8";
    try {
      writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, encoding);
      if (declaration) writer.writeStartDocument(encoding, "1.0");
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  private void flush(boolean empty) throws XMLStreamException {
    if (pending == null) return;
    if (empty) writer.writeEmptyElement(pending);
    else writer.writeStartElement(pending);
    for (int i = 0; i < pendingAttributes.size(); i += 2) {
      writer.writeAttribute((String) pendingAttributes.get(i), (String) pendingAttributes.get(i + 1));
    }
    pending = null;
    pendingAttributes.clear();
  }

  public void writeStartTag(String namespace, String name) throws IOException {
    try {
      flush(false);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
    pending = name;
    depth++;
  }

  public void writeAttribute(String name, String value) throws IOException {
    if (pending == null) throw new IOException("attribute " + name + " outside a start tag");
    if (value == null) return;
    int i = pendingAttributes.indexOf(name);
    // a repeated attribute keeps its last value
    if (i >= 0 && i % 2 == 0) pendingAttributes.set(i + 1, value);
    else {
      pendingAttributes.add(name);
      pendingAttributes.add(value);
    }
  }

  public void writeText(String text) throws IOException {
    try {
      flush(false);
      writer.writeCharacters(text);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  public void writeEndTag() throws IOException {
    if (depth == 0) throw new IOException("no open tag");
    try {
      if (pending != null) flush(true);
      else writer.writeEndElement();
      depth--;
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  public void setMapping(XmlMappingRegistry registry) {
    this.registry = registry;
  }

  public XmlMappingRegistry getMapping() {
    return registry;
  }

  public PropertySet getPropertySet() {
    return properties;
  }

  public void close() throws IOException {
    while (depth > 0) writeEndTag();
    try {
      writer.writeEndDocument();
      writer.close();
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
    out.close();
  }

  public void marshal(Object o) throws MarshallingException {
    ClassMapping cm = registry == null ? null : registry.getMappingForClass(o.getClass());
    if (cm == null) throw new MarshallingException(this, "No mapping for " + o.getClass().getName());
    write(o, cm, cm.tag);
  }

  /** Writes the attributes of the object, and those of its inline elements, onto the open tag. */
  private void attributes(Object o, ClassMapping cm) throws Exception {
    for (int i = 0; i < cm.fields.size(); i++) {
      ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
      if (f.kind != ClassMapping.ATTRIBUTE && !f.inline) continue;
      Object v = ClassMapping.get(o, f);
      if (v == null) continue;
      if (f.inline) attributes(v, registry.getMappingForClass(f.cls));
      else writeAttribute(f.tag, f.to == null ? f.translate(v.toString(), true) : (String) ClassMapping.callStatic(f.to, new Object[] {this, v}));
    }
  }

  private void write(Object o, ClassMapping cm, String tag) throws MarshallingException {
    try {
      writeStartTag(null, tag);
      attributes(o, cm);
      for (int i = 0; i < cm.fields.size(); i++) {
        ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
        if (f.inline) continue;
        if (f.kind == ClassMapping.TEXT) {
          Object v = ClassMapping.get(o, f);
          if (v != null) writeText(f.to == null ? v.toString() : (String) ClassMapping.callStatic(f.to, new Object[] {this, v}));
        }
        if (f.kind != ClassMapping.ELEMENT) continue;
        Object v = ClassMapping.get(o, f);
        Iterator it;
        if (v == null) continue;
        if (v instanceof Object[]) it = java.util.Arrays.asList((Object[]) v).iterator();
        else if (v instanceof Collection) it = ((Collection) v).iterator();
        else it = java.util.Collections.singletonList(v).iterator();
        while (it.hasNext()) {
          Object c = it.next();
          if (c == null) continue;
          ClassMapping m = registry.getMappingForClass(c.getClass());
          if (m == null && f.cls != null) m = registry.getMappingForClass(f.cls);
          if (m == null) throw new MarshallingException(this, "No mapping for " + c.getClass().getName());
          write(c, m, f.tag != null ? f.tag : m.tag);
        }
      }
      writeEndTag();
    } catch (MarshallingException e) {
      throw e;
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      throw new MarshallingException(this, tag + ": " + (t.getMessage() != null ? t.getMessage() : t.toString()));
    } catch (Exception e) {
      throw new MarshallingException(this, tag + ": " + e);
    }
  }
}
