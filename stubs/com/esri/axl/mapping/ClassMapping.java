// Part of the stand-in for the ArcXML marshalling library's (com.esri.axl) mapping registry: the
// mapping of one class to one element tag, with the reflection that reads and fills its objects.
package com.esri.axl.mapping;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClassMapping {
  /** What a field mapping binds: an attribute, a child element, the element's text, or a value from the context. */
  public static final int ATTRIBUTE = 0, ELEMENT = 1, TEXT = 2, REF = 3;

  public Class cls;
  public String tag;
  /** Constructor or factory argument names, or null for the no-argument constructor. */
  public String[] args;
  /** Static factory "pkg.Class.method", or null. */
  public String create;
  public final List fields = new ArrayList();

  public static class FieldMapping {
    public int kind;
    public String tag;
    public String property;
    /** Static "pkg.Class.method" getter (obj) and setter (obj, value), used instead of the bean methods. */
    public String get, set;
    /** Static "pkg.Class.method" converters: from(XmlInputStream, String) and to(XmlOutputStream, Object). */
    public String from, to;
    /** Class of the child elements, when their tags do not tell it. */
    public Class cls;
    /** REF source: "$name" from the stream's property set, "../prop/..." from an enclosing element. */
    public String ref;
    /** An ELEMENT of class cls kept in the attributes of this element's own tag. */
    public boolean inline;
    /** Names for the values of an attribute: "name=value,..". */
    public String values;

    /** The value the name stands for (reverse: the name of the value), or the text itself. */
    public String translate(String s, boolean reverse) {
      if (values == null) return s;
      String[] pairs = values.split(",");
      for (int i = 0; i < pairs.length; i++) {
        String[] kv = pairs[i].split("=", 2);
        if ((reverse ? kv[1] : kv[0]).trim().equals(s)) return (reverse ? kv[0] : kv[1]).trim();
      }
      return s;
    }
  }

  public FieldMapping field(String property) {
    for (int i = 0; i < fields.size(); i++) {
      FieldMapping f = (FieldMapping) fields.get(i);
      if (property.equals(f.property)) return f;
    }
    return null;
  }

  /** Marks a conversion that does not fit. */
  public static final Object NO = new Object();

  /** Converts a read value (String, element object or List of them) to the type. */
  public static Object convert(Object v, Class t) {
    if (v == null) {
      if (!t.isPrimitive()) return null;
      if (t == boolean.class) return Boolean.FALSE;
      if (t == char.class) return Character.valueOf((char) 0);
      return convert("0", t);
    }
    Class w = wrap(t);
    if (v instanceof List) {
      List l = (List) v;
      if (t.isArray()) {
        Object a = Array.newInstance(t.getComponentType(), l.size());
        for (int i = 0; i < l.size(); i++) {
          Object e = convert(l.get(i), t.getComponentType());
          if (e == NO) return NO;
          Array.set(a, i, e);
        }
        return a;
      }
      if (Collection.class.isAssignableFrom(t)) return new ArrayList(l);
      return l.size() == 1 ? convert(l.get(0), t) : NO;
    }
    if (w.isInstance(v)) return v;
    if (t.isArray()) {
      ArrayList one = new ArrayList();
      one.add(v);
      return convert(one, t);
    }
    if (v instanceof String) {
      String s = ((String) v).trim();
      try {
        // a whole number may be written with a fraction, as "1.0"
        if ((w == Integer.class || w == Long.class || w == Short.class) && s.indexOf('.') >= 0) s = Long.toString((long) Double.parseDouble(s));
        if (w == Integer.class) return Integer.valueOf(s);
        if (w == Double.class) return Double.valueOf(s);
        if (w == Float.class) return Float.valueOf(s);
        if (w == Long.class) return Long.valueOf(s);
        if (w == Short.class) return Short.valueOf(s);
        if (w == Byte.class) return Byte.valueOf(s);
        if (w == Boolean.class) return Boolean.valueOf(s);
        if (w == Character.class) return s.length() == 0 ? NO : Character.valueOf(s.charAt(0));
      } catch (NumberFormatException e) {
        return NO;
      }
      return NO;
    }
    if (v instanceof Number && Number.class.isAssignableFrom(w)) return convert(v.toString(), t);
    return NO;
  }

  static Class wrap(Class t) {
    if (!t.isPrimitive()) return t;
    if (t == int.class) return Integer.class;
    if (t == double.class) return Double.class;
    if (t == boolean.class) return Boolean.class;
    if (t == float.class) return Float.class;
    if (t == long.class) return Long.class;
    if (t == short.class) return Short.class;
    if (t == byte.class) return Byte.class;
    return Character.class;
  }

  /** Calls the first public method of the name whose parameters take the arguments, converted. */
  public static Object invoke(Object target, Method[] methods, String name, Object[] args) throws Exception {
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) continue;
      if (target == null && !Modifier.isStatic(m.getModifiers())) continue;
      Object[] a = convertAll(args, m.getParameterTypes());
      if (a == null) continue;
      m.trySetAccessible();
      return m.invoke(target, a);
    }
    throw new NoSuchMethodException(name + " taking " + args.length + " arguments");
  }

  static Object[] convertAll(Object[] args, Class[] types) {
    Object[] a = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      a[i] = convert(args[i], types[i]);
      if (a[i] == NO) return null;
    }
    return a;
  }

  /** Calls the static "pkg.Class.method". */
  public static Object callStatic(String spec, Object[] args) throws Exception {
    int dot = spec.lastIndexOf('.');
    Class c = Class.forName(spec.substring(0, dot));
    return invoke(null, c.getMethods(), spec.substring(dot + 1), args);
  }

  /** Makes the object from the named argument values, by factory, constructor or no-argument constructor. */
  public Object create(Object[] argValues) throws Exception {
    if (create != null) return callStatic(create, argValues);
    if (args == null) return cls.getConstructor().newInstance();
    Constructor[] cs = cls.getConstructors();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i].getParameterTypes().length != argValues.length) continue;
      Object[] a = convertAll(argValues, cs[i].getParameterTypes());
      if (a != null) return cs[i].newInstance(a);
    }
    throw new NoSuchMethodException(cls.getName() + " constructor taking " + argValues.length + " arguments");
  }

  public static void set(Object o, FieldMapping f, Object v) throws Exception {
    if (f.set != null) callStatic(f.set, new Object[] {o, v});
    else invoke(o, o.getClass().getMethods(), "set" + cap(f.property), new Object[] {v});
  }

  public static Object get(Object o, FieldMapping f) throws Exception {
    if (f.get != null) return callStatic(f.get, new Object[] {o});
    return get(o, f.property);
  }

  /** Reads a bean property by its getX or isX method. */
  public static Object get(Object o, String property) throws Exception {
    Method m;
    try {
      m = o.getClass().getMethod("get" + cap(property));
    } catch (NoSuchMethodException e) {
      m = o.getClass().getMethod("is" + cap(property));
    }
    m.trySetAccessible();
    return m.invoke(o);
  }

  static String cap(String s) {
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }
}
