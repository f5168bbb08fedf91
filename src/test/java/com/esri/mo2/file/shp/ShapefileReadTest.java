/*
 * Writes shapefiles through Shapefile and ShapefileRecord, sometimes patches the written bytes,
 * and reads them back through Shapefile, ShapefileFeatureClass or DbaseTable. shape() builds one
 * feature per call, and with lo = 0, 7 and 14 the features never overlap, so range, extent and
 * search assertions can name exact numbers. Each test that writes a file closes it before
 * reopening it.
 */
package com.esri.mo2.file.shp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.util.Box;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ShapefileReadTest {
  @TempDir Path dir;

  /** Feature i covers lo..lo+2 with lo = 7i; M values are lo+10, Z values lo+100. */
  static ShpGeometry shape(int type, double lo) {
    ShpGeometry g = ShpGeometry.create(type);
    // A point sits at (lo+1, lo+1); other types get either a two-point diagonal from (lo, lo) to
    // (lo+2, lo+2) or, for polygons, a closed five-point square ring.
    if (g instanceof PointShp) {
      PointShp p = (PointShp) g;
      p.setNumPoints(1);
      p.setXAt(0, lo + 1);
      p.setYAt(0, lo + 1);
      if (g instanceof PointMShp) ((PointMShp) g).setMAt(0, lo + 10);
      if (g instanceof PointZShp) ((PointZShp) g).setZAt(0, lo + 100);
      return g;
    }
    double hi = lo + 2;
    boolean ring = g instanceof PolygonShp;
    double[] xs = ring ? new double[] {lo, lo, hi, hi, lo} : new double[] {lo, hi};
    double[] ys = ring ? new double[] {lo, hi, hi, lo, lo} : new double[] {lo, hi};
    MultiPartShape m = (MultiPartShape) g;
    m.setNumParts(1);
    m.setNumPoints(0, xs.length);
    m.setX(0, xs);
    m.setY(0, ys);
    double[] v = new double[xs.length];
    // The M values are passed as a clone because v is refilled with the Z values next, and the
    // clone keeps that fill from changing the array given as M.
    if (g instanceof MultiPartShapeM) {
      java.util.Arrays.fill(v, lo + 10);
      ((MultiPartShapeM) g).setM(0, v.clone());
    }
    if (g instanceof MultiPartShapeZ) {
      java.util.Arrays.fill(v, lo + 100);
      ((MultiPartShapeZ) g).setZ(0, v);
    }
    return g;
  }

  /**
   * In the shapefile standard, 1, 3 and 5 are point, polyline and polygon; 11, 13 and 15 add Z;
   * 21, 23 and 25 add M. The Z types are checked for an M range too.
   */
  @ParameterizedTest
  @ValueSource(ints = {1, 3, 5, 11, 13, 15, 21, 23, 25})
  void readsEachKindAndQueriesByAttributeAndExtent(int type) throws Exception {
    String base = dir.resolve("t" + type).toString();
    Shapefile sf = new Shapefile(base);
    sf.openNew(type);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    String[] names = {"a", "b", "c"};
    for (int i = 0; i < names.length; i++) {
      ShapefileRecord r = sf.createRecord();
      r.setValue(0, shape(type, 7 * i));
      r.setValue(1, names[i]);
      sf.putRecord(r);
    }
    sf.close();
    SbnFile sbn = new SbnFile(base);
    sbn.openNew(names.length, new Box(0, 0, 16, 16));
    for (int i = 0; i < names.length; i++) sbn.addFeature(i + 1, new Box(7 * i, 7 * i, 2, 2));
    sbn.close();
    assertTrue(SbnFile.exists(base));

    sf = new Shapefile(base);
    sf.openReadOnly();
    assertEquals(type, sf.getFileType());
    // Points lie at 1, 8 and 15, so their X range is 1 to 15, while the other shapes span 0 to 2,
    // 7 to 9 and 14 to 16, giving 0 to 16. Z values lo+100 for lo from 0 to 14 give 100 to 114,
    // and M values lo+10 give 10 to 24.
    assertArrayEquals(new double[] {type % 10 == 1 ? 1 : 0, type % 10 == 1 ? 15 : 16}, sf.getFileRangeX());
    if (type > 10 && type < 20) assertArrayEquals(new double[] {100, 114}, sf.getFileRangeZ());
    if (type > 10) assertArrayEquals(new double[] {10, 24}, sf.getFileRangeM());
    sf.close();

    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "t" + type);
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    filter.setWhereClause("NAME <> 'a'");
    // The clause removes a, and the envelope from -1 reaches b at 7 to 9 but not c at 14 to 16, so
    // only b is found; its envelope x is 8 for a point and 7 for the other shapes.
    filter.setGeometry(new Envelope(-1, -1, 10, 10));
    List<Object> found = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) {
      Feature f = (Feature) c.next();
      // Value 0 is the shape, so the NAME field is value 1.
      found.add(f.getValue(1));
      assertEquals(type % 10 == 1 ? 8 : 7, f.getGeometry().getEnvelope().x);
    }
    assertEquals(List.of("b"), found);
  }

  @Test
  void multiPointMWithoutItsOptionalMeasuresIsRead() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("mp").toString());
    sf.openNew(28);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    MultiPointMShp g = new MultiPointMShp();
    g.setNumPoints(2);
    for (int i = 0; i < 2; i++) { g.setXAt(i, 1 + 3 * i); g.setYAt(i, 2); g.setMAt(i, 5); }
    ShapefileRecord r = sf.createRecord();
    r.setValue(0, g);
    r.setValue(1, "a");
    sf.putRecord(r);
    sf.close();
    // drop the M range and values: the record keeps its 72 bytes of type, box and points
    java.nio.ByteBuffer shp = java.nio.ByteBuffer.wrap(Files.readAllBytes(dir.resolve("mp.shp")), 0, 180);
    // Both lengths count 16-bit words and are big-endian, which is ByteBuffer's default: the file
    // length at byte 24 becomes 180 / 2 = 90, and the record's content length at byte 104 becomes
    // 72 / 2 = 36.
    shp.putInt(24, 90).putInt(104, 36);
    Files.write(dir.resolve("mp.shp"), java.util.Arrays.copyOf(shp.array(), 180));
    byte[] shx = Files.readAllBytes(dir.resolve("mp.shx"));
    // The index entry for record 1 starts at byte 100 with its offset, so its content length is
    // also at byte 104 and must match the patched record.
    java.nio.ByteBuffer.wrap(shx).putInt(104, 36);
    Files.write(dir.resolve("mp.shx"), shx);

    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "mp");
    Cursor c = fc.search(new BaseQueryFilter());
    Envelope e = ((Feature) c.next()).getGeometry().getEnvelope();
    // The points are at x 1 and 4, so the envelope starts at 1 and is 3 wide.
    assertEquals(List.of(1.0, 3.0), List.of(e.x, e.width));
  }

  @Test
  void editingTheMeasuresAShapeReturnedLeavesTheShapeAsItWas() {
    MultiPointMShp points = new MultiPointMShp();
    points.setNumPoints(2);
    points.setM(new double[] {5, 6});
    // Writing into the returned arrays must leave the shape's measures as they were set: 5 and 6
    // for the points, and lo+10 = 10 for the line.
    points.getM()[0] = 9;
    assertArrayEquals(new double[] {5, 6}, points.getM());
    MultiPartShapeM line = (MultiPartShapeM) shape(23, 0);
    line.getM(0)[0] = 9;
    assertArrayEquals(new double[] {10, 10}, line.getM(0));
  }

  @Test
  void metadataAndProjectionKeepACharacterThatCrossesTheFirstKilobyte() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("towns").toString());
    // With 1023 one-byte characters ahead of it, é starts at position 1023, so any two-byte form
    // of it spans the 1024-byte boundary.
    String text = "x".repeat(1023) + "\u00e9";
    sf.setMetadata(text);
    sf.setProjection(text);
    assertEquals(List.of(text, text), List.of(sf.getMetadata(), sf.getProjection()));
  }

  @Test
  void upperCaseShapefileIsSearched() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("towns").toString());
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    ShapefileRecord r = sf.createRecord();
    r.setValue(0, shape(1, 0));
    r.setValue(1, "a");
    sf.putRecord(r);
    sf.close();
    for (String ext : new String[] {".shp", ".shx", ".dbf"})
      Files.move(dir.resolve("towns" + ext), dir.resolve("TOWNS2" + ext.toUpperCase()));
    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "TOWNS2");
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    filter.setGeometry(new Envelope(-1, -1, 10, 10));
    assertTrue(fc.search(filter).hasMore());
  }

  @Test
  void dbaseTableReadsTheRowsOfASelection() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("t").toString());
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    for (String name : new String[] {"a", "b", "c"}) {
      ShapefileRecord r = sf.createRecord();
      r.setValue(0, shape(1, 0));
      r.setValue(1, name);
      sf.putRecord(r);
    }
    sf.close();
    // The dbf on its own has no shape column, so NAME is value 0 here.
    DbaseTable table = new DbaseTable(dir.toString(), "t.dbf");
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setSubFields(table.getFields());
    filter.setWhereClause("NAME <> 'a'");
    List<Object> found = new ArrayList<>();
    // select returns the selection, and getSelectedData gives a cursor over just those rows, b and
    // c.
    for (Cursor c = table.getSelectedData(table.select(filter)); c.hasMore(); )
      found.add(((Row) c.next()).getValue(0));
    assertEquals(List.of("b", "c"), found);
  }

  @Test
  void aSearchWithoutGeometryFindsThePointOnTheEastEdge() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("cities").toString());
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    // -3.7038 + (13.405 - -3.7038) is 13.404999999999998 in doubles
    for (double x : new double[] {-3.7038, 13.405}) {
      ShapefileRecord r = sf.createRecord();
      PointShp point = (PointShp) shape(1, 0);
      point.setXAt(0, x);
      r.setValue(0, point);
      r.setValue(1, "p");
      sf.putRecord(r);
    }
    sf.close();
    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "cities");
    int found = 0;
    // With no geometry in the filter both points must come back, including the one at 13.405 on
    // the east edge, which the rounded sum in the comment above falls short of.
    for (Cursor c = fc.search(new BaseQueryFilter()); c.hasMore(); c.next()) found++;
    assertEquals(2, found);
  }

  /** An id of a shapefile had no source, so comparing two ids threw NullPointerException. */
  @Test
  void idsOfAShapefileCompareByNumber() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("ids").toString());
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    sf.close();
    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "ids");
    // The feature class has no records, and the two ids compare by number alone, 1 before 2.
    assertTrue(new SourcedDataId(fc, 1).compareTo(new SourcedDataId(fc, 2)) < 0);
  }
}
