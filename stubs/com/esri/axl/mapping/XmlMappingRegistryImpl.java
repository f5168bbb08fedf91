// Stands in for the ArcXML marshalling library's (com.esri.axl) mapping registry, read from a
// mapping file with javax.xml.stream. The file form:
//
// <mapping>
//   <include resource="/path/of/another/mapping.xml"/>
//   <class name="pkg.Cls" tag="TAG" [args="a,b,.."] [create="pkg.Factory.method"]>
//     <attribute tag="xmlname" property="p" [get="pkg.C.m"] [set="pkg.C.m"] [from="pkg.C.m"] [to="pkg.C.m"] [values="name=value,.."]/>
//     <element property="p" [tag="TAG"] [class="pkg.Cls"] [inline="true"] [get=..] [set=..]/>
//     <text property="p"/>
//     <ref property="p" value="$name | ../p/q"/>
//   </class>
// </mapping>
//
// An object is read by collecting its attributes, child elements (a repeated one as a list, set
// to an array property) and text by property name, then making it with create(args..) or the
// constructor taking args.. (a name may be "$name" from the stream's property set or "../p/q",
// property p of an enclosing element being read, then its property q), then setting the rest by
// set or the bean setter. Written in the order listed, by get or the bean getter. Child elements
// are matched by their tag: the element's own tag or that of the class mapped to it. An inline
// element is an object of the given class read from and written to this element's attributes.
package com.esri.axl.mapping;

import com.esri.axl.marshal.UnMarshallingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlMappingRegistryImpl implements XmlMappingRegistry {
  private final HashMap byTag = new HashMap();
  private final HashMap byClass = new HashMap();
  private final List mappings = new ArrayList();

  /**
   * @param strict with true a class that cannot be loaded fails the registry; else its mapping is left out.
   */
  public XmlMappingRegistryImpl(InputStream in, boolean strict) throws IOException, UnMarshallingException {
    if (in == null) throw new IOException("mapping file not found");
    XMLStreamReader r = null;
    try {
      r = XMLInputFactory.newInstance().createXMLStreamReader(in);
      ClassMapping cm = null;
      while (r.hasNext()) {
        if (r.next() != XMLStreamReader.START_ELEMENT) continue;
        String el = r.getLocalName();
        if (el.equals("include")) {
          // the mappings of another mapping file on the class path; those read first win
          XmlMappingRegistryImpl inc = new XmlMappingRegistryImpl(XmlMappingRegistryImpl.class.getResourceAsStream(r.getAttributeValue(null, "resource")), strict);
          for (int i = 0; i < inc.mappings.size(); i++) add((ClassMapping) inc.mappings.get(i));
          cm = null;
        } else if (el.equals("class")) {
          cm = new ClassMapping();
          try {
            cm.cls = Class.forName(r.getAttributeValue(null, "name"));
          } catch (ClassNotFoundException | LinkageError e) {
            if (strict) throw new UnMarshallingException("mapped class " + e.getMessage() + " not found at line " + r.getLocation().getLineNumber() + ".");
            cm = null;
            continue;
          }
          cm.tag = r.getAttributeValue(null, "tag");
          String args = r.getAttributeValue(null, "args");
          if (args != null) cm.args = args.trim().length() == 0 ? new String[0] : args.trim().split("\\s*,\\s*");
          cm.create = r.getAttributeValue(null, "create");
          add(cm);
        } else if (cm != null && !el.equals("mapping")) {
          ClassMapping.FieldMapping f = new ClassMapping.FieldMapping();
          f.kind = el.equals("attribute") ? ClassMapping.ATTRIBUTE : el.equals("element") ? ClassMapping.ELEMENT : el.equals("text") ? ClassMapping.TEXT : ClassMapping.REF;
          f.tag = r.getAttributeValue(null, "tag");
          f.property = r.getAttributeValue(null, "property");
          f.get = r.getAttributeValue(null, "get");
          f.set = r.getAttributeValue(null, "set");
          f.from = r.getAttributeValue(null, "from");
          f.to = r.getAttributeValue(null, "to");
          f.ref = r.getAttributeValue(null, "value");
          f.inline = "true".equals(r.getAttributeValue(null, "inline"));
          f.values = r.getAttributeValue(null, "values");
          String c = r.getAttributeValue(null, "class");
          if (c != null) {
            try {
              f.cls = Class.forName(c);
            } catch (ClassNotFoundException | LinkageError e) {
              if (strict) throw new UnMarshallingException("mapped class " + c + " not found at line " + r.getLocation().getLineNumber() + ".");
              continue;
            }
          }
          if (f.kind == ClassMapping.ATTRIBUTE && f.tag == null) f.tag = f.property;
          cm.fields.add(f);
        }
      }
    } catch (XMLStreamException e) {
      throw new UnMarshallingException(e.getMessage());
    } finally {
      try {
        if (r != null) r.close();
      } catch (XMLStreamException e) {
      }
      in.close();
    }
  }

  private void add(ClassMapping cm) {
    mappings.add(cm);
    if (cm.tag != null && !byTag.containsKey(cm.tag)) byTag.put(cm.tag, cm);
    if (!byClass.containsKey(cm.cls)) byClass.put(cm.cls, cm);
  }

  public ClassMapping getMappingForTag(String tag) {
    return (ClassMapping) byTag.get(tag);
  }

  public ClassMapping getMappingForClass(Class cls) {
    for (Class c = cls; c != null; c = c.getSuperclass()) {
      ClassMapping m = (ClassMapping) byClass.get(c);
      if (m != null) return m;
    }
    // then the first mapping whose class (an interface or a superclass) the class extends
    for (int i = 0; i < mappings.size(); i++) {
      ClassMapping m = (ClassMapping) mappings.get(i);
      if (m.cls.isAssignableFrom(cls)) return m;
    }
    return null;
  }
}
