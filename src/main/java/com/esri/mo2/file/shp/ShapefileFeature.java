/*
 * Turns one record id of a shapefile into a feature by reading the matching .shp geometry and .dbf
 * attribute record through the owning feature class's files. The constructor reads both records,
 * treats status 4 as success and 5 as end of file, and converts the shape by its type code into a
 * point, multipoint, polyline or polygon geometry. getValue maps each field position through
 * fieldIndexes, where -1 means the geometry and any other value is a dbf column. Null or
 * unreadable dbf values become that column's default, and java.util.Date values become the
 * library's Date. getValues fills an inherited array that is reused across calls.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MBasePointsArray;
import com.esri.mo2.cs.geom.MZBasePointsArray;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointM;
import com.esri.mo2.cs.geom.PointZ;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.MessageCentre;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

public class ShapefileFeature extends BaseFeature
{
  /**
   * Null when fieldIndexes has a single entry and altFlow is false; the feature classes here make
   * that lone entry -1, so only the geometry is ever read.
   */
  private DbfRecord dbfRecord;
  /**
   * Position-to-column map with -1 for the geometry; for example, {-1, 0, 2} makes position 2 read
   * dbf column 2.
   */
  private int fieldIndexes[];
  /**
   * Null for a null shape record or for a shape type code that convertGeometry does not handle.
   */
  private FeatureGeometry geometry;

  public Object clone() {
    ShapefileFeature feature = (ShapefileFeature)super.clone();
    // Gives the copy its own index array and clones of the geometry and record, so nothing here is
    // shared between the two objects.
    feature.fieldIndexes = this.fieldIndexes.clone();
    feature.geometry = this.geometry == null ? null : ((FeatureGeometry)this.geometry.clone());
    feature.dbfRecord = this.dbfRecord == null ? null : ((DbfRecord)this.dbfRecord.clone());
    return feature;
  }

  /**
   * Reads the dbf record first, then the shp record; either read throws EOFException on status 5
   * and IOException on any status other than 4.
   */
  ShapefileFeature(ShapefileFeatureClass featureClass, Fields fields, int[] fieldIndexes, int id)
    throws IOException
  {
    boolean altFlow = ShpGeometry.altFlow;
    this.fieldIndexes = fieldIndexes;
    setFields(fields);
    setDataID(new BaseDataID(featureClass.getName(), id));

    // A lone field index needs no attributes, so the dbf read is skipped.
    if (this.fieldIndexes.length == 1 && !altFlow) {
      this.dbfRecord = null;
    }
    else {
      DbfRecord record = featureClass.getDbfFile().getRecord(null, id);
      // status 4: record read, 5: past the end of the file
      switch (record.getStatus()) {
      case 4:
        this.dbfRecord = record;
        break;
      case 5:
        throw new EOFException();
      default:
        throw new IOException();
      }
    }
    ShpRecord shpRecord = featureClass.getShpFile().getRecord(null, id);
    switch (shpRecord.getStatus()) {
    case 4:
      if (altFlow)
        throw new IOException();
      ShpGeometry shape = shpRecord.getValue(0);
      // A null shape record yields a feature with null geometry, not an error.
      if (shape.isNull()) {
        this.geometry = null;
      }
      else {
        this.geometry = convertGeometry(shape);
      }
      break;
    case 5:
      throw new EOFException();
    default:
      throw new IOException();
    }
  }

  public Object getValue(int index)
  {
    // Checked before the record is touched, so the geometry can be read even when dbfRecord is
    // null.
    if (this.fieldIndexes[index] == -1)
      return this.geometry;
    try
    {
      Object value = this.dbfRecord.getValue(this.fieldIndexes[index]);
      // A stored null gives the column default rather than null.
      if ((value instanceof DbfNullValue))
        return this.dbfRecord.getDefaultValue(this.fieldIndexes[index]);
      if ((value instanceof Date))
      {
        Date date = (Date)value;
        // Copies the millisecond time into the library's Date type.
        return new com.esri.mo2.util.Date(date.getTime());
      }
      return value;
    }
    catch (Exception e) {
      // A bad field value is handled like a null and gives the default; any other exception is
      // logged and the method falls through to return null.
      if ((e instanceof DbfFieldValueException))
      {
        return this.dbfRecord.getDefaultValue(this.fieldIndexes[index]);
      }
      MessageCentre.get().log(this, e);
    }

    return null;
  }

  public Object[] getValues()
  {
    int count = this.fieldIndexes.length;
    // Allocated once and then reused, so each call overwrites and returns the same array that
    // earlier callers still hold.
    if (this._values == null) {
      this._values = new Object[count];
    }
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    // With altFlow false the body runs once per field, and not at all when count is zero.
    if (altFlow || j < count)
      do {
        this._values[j] = getValue(j);
        j++;
      }
      while (j < count);
    return this._values;
  }

  private FeatureGeometry convertGeometry(ShpGeometry shape)
  {
    // Each code is sent to the converter for its shape class; for example, 23 goes to toPolylineM,
    // and an unlisted code returns null.
    switch (shape.getType()) {
    case 1:
      return toPoint(shape);
    case 11:
      return toPointZ(shape);
    case 21:
      return toPointM(shape);
    case 8:
      return toMultiPoint(shape);
    case 28:
      return toMultiPointM(shape);
    case 18:
      return toMultiPointZ(shape);
    case 3:
      return toPolyline(shape);
    case 23:
      return toPolylineM(shape);
    case 13:
      return toPolylineZ(shape);
    case 5:
      return toPolygon(shape);
    case 25:
      return toPolygonM(shape);
    case 15:
      return toPolygonZ(shape);
    }
    return null;
  }

  private FeatureGeometry toPoint(ShpGeometry shape)
  {
    Point point = new Point();
    // A point record carries a single vertex, index 0.
    point.x = ((PointShp)shape).getXAt(0);
    point.y = ((PointShp)shape).getYAt(0);
    return point;
  }

  private FeatureGeometry toPointM(ShpGeometry shape)
  {
    PointM point = new PointM();
    point.x = ((PointMShp)shape).getXAt(0);
    point.y = ((PointMShp)shape).getYAt(0);
    point.m = ((PointMShp)shape).getMAt(0);
    return point;
  }

  private FeatureGeometry toPointZ(ShpGeometry shape)
  {
    PointZ point = new PointZ();
    point.x = ((PointZShp)shape).getXAt(0);
    point.y = ((PointZShp)shape).getYAt(0);
    point.z = ((PointZShp)shape).getZAt(0);
    point.m = ((PointZShp)shape).getMAt(0);
    return point;
  }

  private FeatureGeometry toMultiPoint(ShpGeometry shape)
  {
    double[] x = ((MultiPointShp)shape).getX();
    double[] y = ((MultiPointShp)shape).getY();

    BasePointsArray points = new BasePointsArray(x, y);
    return new BaseMultiPoint(points);
  }

  private FeatureGeometry toMultiPointM(ShpGeometry shape) {
    double[] x = ((MultiPointMShp)shape).getX();
    double[] y = ((MultiPointMShp)shape).getY();
    double[] m = ((MultiPointMShp)shape).getM();

    MBasePointsArray points = new MBasePointsArray(x, y, m);
    return new BaseMultiPoint(points);
  }

  private FeatureGeometry toMultiPointZ(ShpGeometry shape) {
    double[] x = ((MultiPointZShp)shape).getX();
    double[] y = ((MultiPointZShp)shape).getY();
    double[] z = ((MultiPointZShp)shape).getZ();
    double[] m = ((MultiPointZShp)shape).getM();

    // Passes m before z, the same argument order that the polyline and polygon Z converters use.
    MZBasePointsArray points = new MZBasePointsArray(x, y, m, z);
    return new BaseMultiPoint(points);
  }

  private FeatureGeometry toPolyline(ShpGeometry shape) {
    // Each part becomes one path at the same index; a record with 3 parts gives a polyline with
    // paths 0, 1 and 2.
    int i = ((PolylineShp)shape).getNumParts();
    BasePolyline polyline = new BasePolyline(i);
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolylineShp)shape).getX(j);
        double[] y = ((PolylineShp)shape).getY(j);

        BasePointsArray points = new BasePointsArray(x, y);
        BasePath path = new BasePath(points);
        polyline.setPath(path, j);
        j++;
      }
      while (j < i);
    return polyline;
  }

  private FeatureGeometry toPolylineM(ShpGeometry shape)
  {
    int i = ((PolylineMShp)shape).getNumParts();
    BasePolyline polyline = new BasePolyline(i);
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolylineMShp)shape).getX(j);
        double[] y = ((PolylineMShp)shape).getY(j);
        double[] m = ((PolylineMShp)shape).getM(j);

        MBasePointsArray points = new MBasePointsArray(x, y, m);
        BasePath path = new BasePath(points);
        polyline.setPath(path, j);
        j++;
      }
      while (j < i);
    return polyline;
  }

  private FeatureGeometry toPolylineZ(ShpGeometry shape) {
    int i = ((PolylineZShp)shape).getNumParts();
    BasePolyline polyline = new BasePolyline(i);
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolylineZShp)shape).getX(j);
        double[] y = ((PolylineZShp)shape).getY(j);
        double[] m = ((PolylineZShp)shape).getM(j);
        double[] z = ((PolylineZShp)shape).getZ(j);

        MZBasePointsArray points = new MZBasePointsArray(x, y, m, z);
        BasePath path = new BasePath(points);
        polyline.setPath(path, j);
        j++;
      }
      while (j < i);
    return polyline;
  }

  private FeatureGeometry toPolygon(ShpGeometry shape) {
    // Each part becomes one ring, kept in file order; no ring is reordered or classified here.
    int i = ((PolygonShp)shape).getNumParts();
    BaseRing[] rings = new BaseRing[i];
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolygonShp)shape).getX(j);
        double[] y = ((PolygonShp)shape).getY(j);

        BasePointsArray points = new BasePointsArray(x, y);
        BaseRing ring = new BaseRing(points);
        rings[j] = ring;
        j++;
      }
      while (j < i);
    return new BasePolygon(rings);
  }

  private FeatureGeometry toPolygonM(ShpGeometry shape) {
    int i = ((PolygonMShp)shape).getNumParts();
    BaseRing[] rings = new BaseRing[i];
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolygonMShp)shape).getX(j);
        double[] y = ((PolygonMShp)shape).getY(j);
        double[] m = ((PolygonMShp)shape).getM(j);

        MBasePointsArray points = new MBasePointsArray(x, y, m);
        BaseRing ring = new BaseRing(points);
        rings[j] = ring;
        j++;
      }
      while (j < i);
    return new BasePolygon(rings);
  }

  private FeatureGeometry toPolygonZ(ShpGeometry shape) {
    int i = ((PolygonZShp)shape).getNumParts();
    BaseRing[] rings = new BaseRing[i];
    boolean altFlow = ShpGeometry.altFlow;
    int j = 0;
    if (altFlow || j < i)
      do {
        double[] x = ((PolygonZShp)shape).getX(j);
        double[] y = ((PolygonZShp)shape).getY(j);
        double[] m = ((PolygonZShp)shape).getM(j);
        double[] z = ((PolygonZShp)shape).getZ(j);

        MZBasePointsArray points = new MZBasePointsArray(x, y, m, z);
        BaseRing ring = new BaseRing(points);
        rings[j] = ring;
        j++;
      }
      while (j < i);
    return new BasePolygon(rings);
  }

}
