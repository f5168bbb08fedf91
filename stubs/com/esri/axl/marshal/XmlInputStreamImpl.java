// Stands in for the ArcXML marshalling library's (com.esri.axl) XML reader, handing the parsing
// on to javax.xml.stream. Blank text, comments and processing instructions are passed over.
package com.esri.axl.marshal;

import com.esri.axl.mapping.ClassMapping;
import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlInputStreamImpl implements XmlInputStream {
  private final InputStream in;
  private final XMLStreamReader reader;
  private XmlMappingRegistry registry;
  private final PropertySet properties = new PropertySet();
  private boolean checkAttributes = true;
  private int type = 0;
  private String text;
  /** Values of the elements being read, innermost last. */
  private final ArrayList context = new ArrayList();

  /**
   * @param namespaces whether tag names are read with namespaces
   */
  public XmlInputStreamImpl(InputStream in, XmlMappingRegistry registry, boolean namespaces) throws IOException {
    this.in = in;
    this.registry = registry;
    try {
      XMLInputFactory f = XMLInputFactory.newInstance();
      f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.valueOf(namespaces));
      f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
      f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      reader = f.createXMLStreamReader(in);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  public void nextNode() throws UnMarshallingException {
    if (type == END_DOCUMENT) return;
    try {
      while (true) {
        if (!reader.hasNext()) {
          type = END_DOCUMENT;
          return;
        }
        int e = reader.next();
        text = null;
        if (e == XMLStreamReader.START_ELEMENT) {
          type = START_TAG;
          return;
        }
        if (e == XMLStreamReader.END_ELEMENT) {
          type = END_TAG;
          return;
        }
        if (e == XMLStreamReader.END_DOCUMENT) {
          type = END_DOCUMENT;
          return;
        }
        if ((e == XMLStreamReader.CHARACTERS || e == XMLStreamReader.CDATA) && !reader.isWhiteSpace()) {
          text = reader.getText();
          type = CONTENT;
          return;
        }
      }
    } catch (XMLStreamException e) {
      throw new UnMarshallingException(this, e.getMessage().replace('\n', ' ').trim());
    }
  }

  public boolean atEnd() {
    return type == END_DOCUMENT;
  }

  public int getNodeType() {
    return type;
  }

  public String getStartTag() {
    return type == START_TAG || type == END_TAG ? reader.getLocalName() : "";
  }

  public String getAttributeValue(String name) {
    if (type != START_TAG) return null;
    for (int i = 0; i < reader.getAttributeCount(); i++) {
      String n = reader.getAttributeLocalName(i);
      if (checkAttributes ? n.equals(name) : n.equalsIgnoreCase(name)) return reader.getAttributeValue(i);
    }
    return null;
  }

  public String getContent() {
    return text;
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

  public void setCheckAttributes(boolean check) {
    checkAttributes = check;
  }

  public String getEncoding() {
    String e = reader.getCharacterEncodingScheme();
    return e != null ? e : reader.getEncoding();
  }

  public int getLineNumber() {
    return reader.getLocation().getLineNumber();
  }

  public void close() throws IOException {
    try {
      reader.close();
    } catch (XMLStreamException e) {
    }
    in.close();
  }

  public Object unMarshal(Class cls) throws UnMarshallingException {
    while (type != START_TAG) {
      if (atEnd()) throw new UnMarshallingException(this, "No element for " + cls.getName());
      nextNode();
    }
    if (registry == null) throw new UnMarshallingException(this, "No mapping registry");
    ClassMapping cm = registry.getMappingForTag(getStartTag());
    if (cm == null || !cls.isAssignableFrom(cm.cls)) cm = registry.getMappingForClass(cls);
    if (cm == null || cm.tag != null && !cm.tag.equals(getStartTag())) throw new UnMarshallingException(this, "No mapping for " + getStartTag());
    return read(cm);
  }

  /** Reads the element at the current start tag; ends on its end tag. */
  private Object read(ClassMapping cm) throws UnMarshallingException {
    LinkedHashMap vals = new LinkedHashMap();
    context.add(vals);
    try {
      attributes(cm, vals);
      StringBuffer content = null;
      while (true) {
        nextNode();
        if (type == END_TAG || type == END_DOCUMENT) break;
        if (type == CONTENT) {
          content = content == null ? new StringBuffer(text) : content.append(text);
          continue;
        }
        ClassMapping child = null;
        ClassMapping.FieldMapping target = null;
        String tag = getStartTag();
        for (int i = 0; i < cm.fields.size() && target == null; i++) {
          ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
          if (f.kind == ClassMapping.ELEMENT && tag.equals(f.tag)) {
            target = f;
            child = f.cls != null ? registry.getMappingForClass(f.cls) : registry.getMappingForTag(tag);
          }
        }
        if (target == null) {
          child = registry.getMappingForTag(tag);
          for (int i = 0; child != null && i < cm.fields.size() && target == null; i++) {
            ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
            if (f.kind == ClassMapping.ELEMENT && f.tag == null && accepts(cm, f, child.cls)) target = f;
          }
        }
        if (target == null || child == null) {
          skip();
          continue;
        }
        Object v = read(child);
        List l = (List) vals.get(target.property);
        if (l == null) vals.put(target.property, l = new ArrayList());
        l.add(v);
      }
      for (int i = 0; i < cm.fields.size(); i++) {
        ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
        if (f.kind == ClassMapping.TEXT && content != null) vals.put(f.property, f.from == null ? content.toString() : ClassMapping.callStatic(f.from, new Object[] {this, content.toString()}));
      }
      return build(cm, vals);
    } catch (UnMarshallingException e) {
      throw e;
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      throw new UnMarshallingException(this, cm.tag + ": " + (t.getMessage() != null ? t.getMessage() : t.toString()));
    } catch (Exception e) {
      throw new UnMarshallingException(this, cm.tag + ": " + e);
    } finally {
      context.remove(context.size() - 1);
    }
  }

  /** Reads the attributes, inline elements and context values of the element at the current start tag. */
  private void attributes(ClassMapping cm, Map vals) throws Exception {
    for (int i = 0; i < cm.fields.size(); i++) {
      ClassMapping.FieldMapping f = (ClassMapping.FieldMapping) cm.fields.get(i);
      if (f.kind == ClassMapping.ATTRIBUTE) {
        String s = f.translate(getAttributeValue(f.tag), false);
        if (s != null) vals.put(f.property, f.from == null ? s : ClassMapping.callStatic(f.from, new Object[] {this, s}));
      } else if (f.kind == ClassMapping.REF) {
        vals.put(f.property, resolve(f.ref, vals));
      } else if (f.kind == ClassMapping.ELEMENT && f.inline) {
        ClassMapping m = registry.getMappingForClass(f.cls);
        LinkedHashMap sub = new LinkedHashMap();
        attributes(m, sub);
        vals.put(f.property, build(m, sub));
      }
    }
  }

  /** Makes the object from the values read, by its factory or constructor, then sets the rest. */
  private Object build(ClassMapping cm, Map vals) throws Exception {
    Object[] args = new Object[cm.args == null ? 0 : cm.args.length];
    for (int i = 0; i < args.length; i++) {
      args[i] = cm.args[i].startsWith("$") || cm.args[i].startsWith("../") ? resolve(cm.args[i], vals) : vals.get(cm.args[i]);
    }
    Object o = cm.create(args);
    for (Object e : vals.entrySet()) {
      Map.Entry en = (Map.Entry) e;
      ClassMapping.FieldMapping f = cm.field((String) en.getKey());
      if (f == null || en.getValue() == null) continue;
      try {
        ClassMapping.set(o, f, en.getValue());
      } catch (NoSuchMethodException x) {
        // a value the constructor took need not have a setter as well
        if (cm.args == null || !java.util.Arrays.asList(cm.args).contains(f.property)) throw x;
      }
    }
    return o;
  }

  /** Passes over the element at the current start tag, ending on its end tag. */
  private void skip() throws UnMarshallingException {
    int depth = 1;
    while (depth > 0 && !atEnd()) {
      nextNode();
      if (type == START_TAG) depth++;
      else if (type == END_TAG) depth--;
    }
  }

  /** "$name": a value of the property set; "../p/q": property p read for an enclosing element, then its property q. */
  private Object resolve(String ref, Map own) throws Exception {
    if (ref.startsWith("$")) return properties.getProperty(ref.substring(1));
    String[] path = ref.substring(3).split("/");
    Object v = null;
    for (int i = context.size() - 1; i >= 0; i--) {
      Map m = (Map) context.get(i);
      if (m != own && m.containsKey(path[0])) {
        v = m.get(path[0]);
        break;
      }
    }
    for (int i = 1; i < path.length && v != null; i++) {
      if (v instanceof List && ((List) v).size() == 1) v = ((List) v).get(0);
      v = ClassMapping.get(v, path[i]);
    }
    return v;
  }

  /** Whether a child of the class can go to the field: to its given class, or to a type its setter, constructor or getter takes. */
  private static boolean accepts(ClassMapping cm, ClassMapping.FieldMapping f, Class c) {
    if (f.cls != null) return f.cls.isAssignableFrom(c);
    ArrayList types = new ArrayList();
    if (f.set != null) {
      int dot = f.set.lastIndexOf('.');
      try {
        Method[] ms = Class.forName(f.set.substring(0, dot)).getMethods();
        for (int i = 0; i < ms.length; i++) {
          if (ms[i].getName().equals(f.set.substring(dot + 1)) && ms[i].getParameterTypes().length == 2) types.add(ms[i].getParameterTypes()[1]);
        }
      } catch (ClassNotFoundException e) {
      }
    }
    String cap = Character.toUpperCase(f.property.charAt(0)) + f.property.substring(1);
    Method[] ms = cm.cls.getMethods();
    for (int i = 0; i < ms.length; i++) {
      Class[] p = ms[i].getParameterTypes();
      if (ms[i].getName().equals("set" + cap) && p.length == 1) types.add(p[0]);
      if ((ms[i].getName().equals("get" + cap) || ms[i].getName().equals("is" + cap)) && p.length == 0) types.add(ms[i].getReturnType());
    }
    if (cm.args != null) {
      for (int a = 0; a < cm.args.length; a++) {
        if (!cm.args[a].equals(f.property)) continue;
        java.lang.reflect.Constructor[] cs = cm.cls.getConstructors();
        for (int i = 0; i < cs.length; i++) {
          if (cs[i].getParameterTypes().length == cm.args.length) types.add(cs[i].getParameterTypes()[a]);
        }
        if (cm.create != null) {
          int dot = cm.create.lastIndexOf('.');
          try {
            Method[] fs = Class.forName(cm.create.substring(0, dot)).getMethods();
            for (int i = 0; i < fs.length; i++) {
              if (fs[i].getName().equals(cm.create.substring(dot + 1)) && fs[i].getParameterTypes().length == cm.args.length) types.add(fs[i].getParameterTypes()[a]);
            }
          } catch (ClassNotFoundException e) {
          }
        }
      }
    }
    for (int i = 0; i < types.size(); i++) {
      Class t = (Class) types.get(i);
      if (t.isArray()) t = t.getComponentType();
      if (t.isAssignableFrom(c)) return true;
    }
    return false;
  }
}
