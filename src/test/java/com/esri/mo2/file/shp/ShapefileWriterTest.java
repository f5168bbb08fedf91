/*
 * Round-trips shapefiles through ShapefileWriter.writeFeatureClass and checks what the copy keeps:
 * feature type, field count, attribute values, shape envelopes and the coordinate system of the
 * .prj file. Each test works in the JUnit temporary directory, most starting from writeSource,
 * which writes a two-record "src" shapefile and reopens it as a feature class. The other tests
 * cover the .sbn spatial index: a stale index under the target name, a record appended after the
 * index was built, and a point on the indexed extent's east edge. Each index case is checked by
 * what a spatial search returns.
 */
package com.esri.mo2.file.shp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.util.Box;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ShapefileWriterTest {
  @TempDir Path dir;

  @ParameterizedTest
  @ValueSource(ints = {1, 3, 5})
  void writesFeatureClassAndReadsItBack(int type) throws Exception {
    ShapefileFeatureClass src = writeSource(type);

    ShapefileWriter.writeFeatureClass(src, dir.toString(), "copy");

    // The copy is reopened from disk, so every assertion below reads the written files, not the
    // source object.
    ShapefileFeatureClass copy = new ShapefileFeatureClass(null, dir.toString(), "copy");
    assertEquals(src.getFeatureType(), copy.getFeatureType());
    // The shape field plus NAME and POP.
    assertEquals(3, copy.getFields().size());
    List<String> got = new ArrayList<>();
    for (Cursor c = copy.search(new BaseQueryFilter()); c.hasMore(); ) {
      Feature f = (Feature) c.next();
      Envelope e = f.getGeometry().getEnvelope();
      got.add(f.getValue(1) + " " + f.getValue(2) + " " + e.x + " " + e.width);
    }
    // Type 1 is the shapefile Point type, so its envelope has width 0 at x 1, or 8 for the second
    // record; for types 3 and 5 the test expects width 2 starting at 0 and 7. For type 5 the
    // second entry reads "n1 101 7.0 2.0".
    double w = type == 1 ? 0 : 2;
    double x = type == 1 ? 1 : 0;
    assertEquals(List.of("n0 100 " + x + " " + w, "n1 101 " + (x + 7) + " " + w), got);
  }

  @Test
  void writesTheCoordinateSystemOfAProjectedClass() throws Exception {
    // Only the polygon files are needed here; the returned class is dropped.
    writeSource(5);
    String utm = com.esri.mo2.cs.geod.PEFactory.createCoordSys(32632).getPECoordSysString();
    java.nio.file.Files.writeString(dir.resolve("src.prj"), utm);
    // The class is opened only after the .prj exists, so the coordinate system is read with it.
    ShapefileFeatureClass src = new ShapefileFeatureClass(null, dir.toString(), "src");

    ShapefileWriter.writeFeatureClass(src, dir.toString(), "copy");

    ShapefileFeatureClass copy = new ShapefileFeatureClass(null, dir.toString(), "copy");
    assertEquals(utm, copy.getCoordinateSystem().getPECoordSysString());
  }

  @Test
  void writesOverAShapefileWithASpatialIndex() throws Exception {
    ShapefileFeatureClass src = writeSource(5);
    // the spatial index of an earlier "copy" of three features
    SbnFile sbn = new SbnFile(dir.resolve("copy").toString());
    // The stale index holds entries for features 1 to 3 at 10, 20 and 30, each 2 units wide.
    sbn.openNew(3, new Box(0, 0, 30, 30));
    for (int i = 1; i <= 3; i++) sbn.addFeature(i, new Box(10 * i, 10 * i, 2, 2));
    sbn.close();

    ShapefileWriter.writeFeatureClass(src, dir.toString(), "copy");

    BaseSpatialFilter filter = new BaseSpatialFilter();
    // The filter spans -1 to 19, which holds n0 (0..2) and n1 (7..9). The stale entry for feature
    // 2 sits at 20..22, so a search going through that index would leave n1 out.
    filter.setGeometry(new Envelope(-1, -1, 20, 20));
    List<Object> got = new ArrayList<>();
    for (Cursor c = new ShapefileFeatureClass(null, dir.toString(), "copy").search(filter); c.hasMore(); )
      got.add(((Feature) c.next()).getValue(1));
    assertEquals(List.of("n0", "n1"), got);
  }

  @Test
  void aFeatureAddedToAShapefileWithASpatialIndexIsFound() throws Exception {
    writeSource(1);
    String base = dir.resolve("src").toString();
    // The index is built before the third record is appended, so that record is absent from it.
    new ShapefileSbnIndex(new ShpFile(base + ".shp", base + ".shx")).create();
    Shapefile sf = new Shapefile(base);
    sf.openExisting();
    ShapefileRecord r = sf.createRecord();
    r.setValue(0, ShapefileReadTest.shape(1, 20));
    r.setValue(1, "n2");
    r.setValue(2, Integer.valueOf(102));
    sf.putRecord(r);
    sf.close();

    ShapefileFeatureClass fc = new ShapefileFeatureClass(null, dir.toString(), "src");
    BaseSpatialFilter filter = new BaseSpatialFilter();
    // After the append, the class extent includes n2 at offset 20.
    filter.setGeometry(fc.getExtent());
    List<Object> got = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) got.add(((Feature) c.next()).getValue(1));
    assertEquals(List.of("n0", "n1", "n2"), got);
  }

  @Test
  void writesAClassWhoseOnlyFieldHasALongName() throws Exception {
    com.esri.mo2.data.feat.BaseFields fields = new com.esri.mo2.data.feat.BaseFields();
    fields.addField(com.esri.mo2.data.feat.Field.ShapeField);
    // The 14-character name is longer than the ten characters a dBASE field name holds.
    fields.addField(new com.esri.mo2.data.feat.BaseField("CITY_NAME_LONG", java.sql.Types.VARCHAR, 10, 0));
    com.esri.mo2.data.feat.BaseMemoryFeatureClass src = new com.esri.mo2.data.feat.BaseMemoryFeatureClass(0, fields);
    src.setName("cities");
    com.esri.mo2.data.feat.BaseFeature feature = new com.esri.mo2.data.feat.BaseFeature();
    feature.setFields(fields);
    feature.setValues(new Object[] {new com.esri.mo2.cs.geom.Point(1, 1), "Bern"});
    src.addFeature(feature);

    ShapefileWriter.writeFeatureClass(src, dir.toString(), "copy", 0);

    Cursor c = new ShapefileFeatureClass(null, dir.toString(), "copy").search(new BaseQueryFilter());
    // Value 1 is the long-named field, since the shape takes index 0.
    assertEquals("Bern", ((Feature) c.next()).getValue(1));
  }

  @Test
  void anIndexCreatedForAShapefileHoldsThePointOnItsEastEdge() throws Exception {
    String base = dir.resolve("cities").toString();
    Shapefile sf = new Shapefile(base);
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    // -3.7038 + (13.405 - -3.7038) is 13.404999999999998 in doubles
    for (double x : new double[] {-3.7038, 13.405}) {
      ShapefileRecord r = sf.createRecord();
      PointShp point = (PointShp) ShapefileReadTest.shape(1, 0);
      point.setXAt(0, x);
      // This gives the points (-3.7038, 36.2962) and (13.405, 53.405); the second lies on the east
      // edge of the extent.
      point.setYAt(0, x + 40);
      r.setValue(0, point);
      r.setValue(1, "p" + x);
      sf.putRecord(r);
    }
    sf.close();
    // The index is built after both records are in the file.
    new ShapefileSbnIndex(new ShpFile(base + ".shp", base + ".shx")).create();

    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSpatialRelation(0); // the index is searched by the envelope of the geometry
    // The box covers x 10..15 and y 50..55, which holds only the east point.
    filter.setGeometry(new Envelope(10, 50, 5, 5));
    Cursor c = new ShapefileFeatureClass(null, dir.toString(), "cities").search(filter);
    // When nothing is found, the result is null, so the failure shows as a value mismatch rather
    // than an exception from next().
    assertEquals("p13.405", c.hasMore() ? ((Feature) c.next()).getValue(1) : null);
  }

  private ShapefileFeatureClass writeSource(int type) throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("src").toString());
    sf.openNew(type);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    sf.addAttributeField(DbfField.create("POP", 4, 6, 0));
    for (int i = 0; i < 2; i++) {
      ShapefileRecord r = sf.createRecord();
      r.setValue(0, ShapefileReadTest.shape(type, 7 * i));
      r.setValue(1, "n" + i);
      r.setValue(2, Integer.valueOf(100 + i));
      sf.putRecord(r);
    }
    sf.close();
    return new ShapefileFeatureClass(null, dir.toString(), "src");
  }
}
