// Stand-in for the spatial database client API's fetched row (com.esri.sde.sdk.client.SeRow).
// Shapes are read from the embedded database's (extended) well-known binary form.
package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.GeometryFactory;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeRow {
  private final Object[] values;

  SeRow(Object[] values) {
    this.values = values;
  }

  /** 2 when the column holds a value, 1 when it is null. */
  public int getIndicator(int i) { return values[i] == null ? 1 : 2; }

  public Short getShort(int i) { return values[i] == null ? null : Short.valueOf(((Number) values[i]).shortValue()); }
  public Integer getInteger(int i) { return values[i] == null ? null : Integer.valueOf(((Number) values[i]).intValue()); }
  public Float getFloat(int i) { return values[i] == null ? null : Float.valueOf(((Number) values[i]).floatValue()); }
  public Double getDouble(int i) { return values[i] == null ? null : Double.valueOf(((Number) values[i]).doubleValue()); }
  public String getString(int i) { return values[i] == null ? null : values[i].toString(); }
  public Date getDate(int i) { return (Date) values[i]; }

  public ByteArrayInputStream getBlob(int i) throws SeException {
    return values[i] == null ? null : new ByteArrayInputStream((byte[]) values[i]);
  }

  /** Feeds the shape of column i to the factory and returns what it builds; a shape the factory refuses is invalid. */
  public Object getGeometry(GeometryFactory factory, int i) throws SeException {
    try {
      new Wkb((byte[]) values[i]).feed(factory);
    } catch (RuntimeException e) {
      throw new SeInvalidValueException("Shape not taken: " + e);
    }
    return factory.getGeometry();
  }

  /** A parsed shape: parts of subparts (rings or paths) of points {x, y, m, z}. */
  static final class Wkb {
    private final ByteBuffer buf;
    private boolean hasZ, hasM;
    private int kind;
    private final List<List<double[][]>> parts = new ArrayList<>();

    Wkb(byte[] wkb) throws SeException {
      buf = ByteBuffer.wrap(wkb);
      try {
        kind = readHeader();
        if (kind >= 1 && kind <= 3)
          parts.add(readPart(kind));
        else if (kind >= 4 && kind <= 6) {
          int n = buf.getInt();
          for (int p = 0; p < n; p++)
            parts.add(readPart(readHeader()));
        } else
          throw new SeInvalidValueException("Unsupported shape type " + kind);
      } catch (RuntimeException e) {
        throw new SeInvalidValueException("Invalid shape: " + e);
      }
    }

    private int readHeader() {
      buf.order(buf.get() == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
      int type = buf.getInt();
      hasZ = (type & 0x80000000) != 0;
      hasM = (type & 0x40000000) != 0;
      if ((type & 0x20000000) != 0)
        buf.getInt(); // SRID
      type &= 0xFFFF;
      hasZ |= type / 1000 == 1 || type / 1000 == 3;
      hasM |= type / 1000 >= 2;
      return type % 1000;
    }

    private List<double[][]> readPart(int type) {
      List<double[][]> subs = new ArrayList<>();
      int n = type == 1 ? 1 : buf.getInt();
      if (type == 2)
        subs.add(readPoints(n));
      else if (type == 3)
        for (int r = 0; r < n; r++)
          subs.add(readPoints(buf.getInt()));
      else
        subs.add(readPoints(1));
      if (type == 1 && Double.isNaN(subs.get(0)[0][0]))
        subs.clear(); // POINT EMPTY
      return subs;
    }

    private double[][] readPoints(int n) {
      double[][] pts = new double[n][];
      for (int i = 0; i < n; i++) {
        double x = buf.getDouble(), y = buf.getDouble();
        double z = hasZ ? buf.getDouble() : Double.NaN;
        double m = hasM ? buf.getDouble() : Double.NaN;
        pts[i] = new double[] { x, y, m, z };
      }
      return pts;
    }

    /** Shape type codes: 1 point, 257 multipoint, 4 line, 260 multiline, 8 polygon, 264 multipolygon, 0 nil. */
    void feed(GeometryFactory f) {
      int numPoints = 0, numParts = 0;
      for (List<double[][]> part : parts) {
        if (!part.isEmpty())
          numParts++;
        for (double[][] sub : part)
          numPoints += sub.length;
      }
      int code = numPoints == 0 ? 0 : new int[] { 0, 1, 4, 8, 257, 260, 264 }[kind];
      f.init(code, numPoints, numParts);
      for (List<double[][]> part : parts) {
        if (part.isEmpty())
          continue;
        f.newPart(code);
        for (double[][] sub : part) {
          f.newSubPart(sub.length);
          for (double[] p : sub) {
            if (hasZ)
              f.newPoint(p[0], p[1], p[2], p[3]);
            else if (hasM)
              f.newPoint(p[0], p[1], p[2]);
            else
              f.newPoint(p[0], p[1]);
          }
        }
      }
    }

    /** Whether a point, path or ring of each shape meets one of the other, or lies in its area. */
    boolean meets(Wkb o) {
      for (List<double[][]> part : parts)
        for (double[][] a : part)
          for (List<double[][]> oPart : o.parts)
            for (double[][] b : oPart)
              for (int i = 0; i < Math.max(a.length - 1, 1); i++)
                for (int j = 0; j < Math.max(b.length - 1, 1); j++) {
                  double[] p = a[i], q = a[Math.min(i + 1, a.length - 1)];
                  double[] r = b[j], s = b[Math.min(j + 1, b.length - 1)];
                  if (p[0] != q[0] || p[1] != q[1] || r[0] != s[0] || r[1] != s[1]
                      ? Line2D.linesIntersect(p[0], p[1], q[0], q[1], r[0], r[1], s[0], s[1])
                      : p[0] == r[0] && p[1] == r[1])
                    return true;
                }
      return o.holds(this) || holds(o);
    }

    /** Whether this shape is an area holding a point of the other. */
    private boolean holds(Wkb o) {
      if (kind != 3 && kind != 6)
        return false;
      Path2D.Double area = new Path2D.Double(Path2D.WIND_EVEN_ODD);
      for (List<double[][]> part : parts)
        for (double[][] ring : part)
          for (int i = 0; i < ring.length; i++)
            if (i == 0)
              area.moveTo(ring[i][0], ring[i][1]);
            else
              area.lineTo(ring[i][0], ring[i][1]);
      for (List<double[][]> part : o.parts)
        for (double[][] sub : part)
          for (double[] p : sub)
            if (area.contains(p[0], p[1]))
              return true;
      return false;
    }

    /** Widens env {minX, minY, maxX, maxY} by the points of the shape. */
    void envelope(double[] env) {
      for (List<double[][]> part : parts)
        for (double[][] sub : part)
          for (double[] p : sub) {
            env[0] = Math.min(env[0], p[0]);
            env[1] = Math.min(env[1], p[1]);
            env[2] = Math.max(env[2], p[0]);
            env[3] = Math.max(env[3], p[1]);
          }
    }
  }
}
