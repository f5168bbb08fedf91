package com.esri.mo2.client.sde;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.svr.map.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.bean.MarkupTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The spatial database client against the client API's stand-in, an in-memory H2 database. */
class SdeTest {
  static Connection db;
  /** The source the tests share. */
  static SDE sde;

  @BeforeAll
  static void makeServer() throws Exception {
    db = DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5151;DB_CLOSE_DELAY=-1", "sa", "");
    Statement s = db.createStatement();
    s.execute("CREATE USER BOB PASSWORD 'secret' ADMIN");
    s.execute("CREATE TABLE CITIES(OBJECTID INT PRIMARY KEY, NAME VARCHAR(20), POP INT, FOUNDED TIMESTAMP, SHAPE GEOMETRY(POINT))");
    s.execute("INSERT INTO CITIES VALUES (1, 'Alba', 500, '1990-05-01 00:00:00', 'POINT (1 1)'),"
        + " (2, 'Brig', 2000, '2005-01-01 00:00:00', 'POINT (5 5)'), (3, 'Cork', 9000, NULL, 'POINT (9 9)')");
    s.execute("CREATE TABLE PARCELS(ID INT PRIMARY KEY, HECTARES DOUBLE, SHAPE GEOMETRY(POLYGON))");
    // Parcels of as many points each, each drawn in its own place
    s.execute("INSERT INTO PARCELS VALUES (1, 12.5, 'POLYGON ((0 0, 50 0, 50 50, 0 50, 0 0))'),"
        + " (2, 3.25, 'POLYGON ((60 60, 70 60, 70 70, 60 70, 60 60))')");
    s.execute("CREATE TABLE OWNERS(ID INT PRIMARY KEY, NAME VARCHAR(20))");
    s.execute("INSERT INTO OWNERS VALUES (1, 'Ann'), (2, 'Ben')");
    sde = connect();
  }

  static SDE connect() throws IOException {
    return SDE.getLayerSource("localhost", "5151", "BOB", "secret");
  }

  static FeatureClass cities() throws IOException {
    return (FeatureClass) ((SdeLayerInfo) connect().getLayerInfo()[0]).getDataset();
  }

  @Test
  void connectsAndListsLayersAndTables() throws Exception {
    LayerInfo[] infos = connect().getLayerInfo();
    assertEquals(2, infos.length);
    assertEquals("PUBLIC.CITIES", infos[0].getName());
    assertEquals(0, infos[0].getType());
    assertEquals(2, infos[1].getType());

    SdeSource source = (SdeSource) new SdeConnection("localhost", 5151, "", "BOB", "secret").constructSource();
    source.connect();
    List<String> names = new ArrayList<>();
    for (Content c : source.getRoots())
      names.add(c.getName());
    assertEquals(List.of("PUBLIC.CITIES", "PUBLIC.OWNERS", "PUBLIC.PARCELS"), names);
  }

  private static BaseQueryFilter where(FeatureClass fc, String clause) {
    BaseQueryFilter where = new BaseQueryFilter();
    where.setSubFields(fc.getFields());
    where.setWhereClause(clause);
    return where;
  }

  @Test
  void selectsByWhereClauseAndByExtent() throws Exception {
    FeatureClass fc = cities();
    BaseQueryFilter where = where(fc, "POP > 1000");
    assertEquals(2, fc.select(where).size());

    BaseSpatialFilter extent = new BaseSpatialFilter();
    extent.setSubFields(fc.getFields());
    extent.setSpatialRelation(1);
    extent.setGeometry(new BasePolygon(new Area(new Rectangle2D.Double(0, 0, 6, 6))));
    SelectionSet selected = fc.select(extent);
    assertEquals(2, selected.size());
    selected.intersect(fc.select(where));
    assertEquals(1, selected.size());
    // The rectangle tool's filter shape
    extent.setGeometry(new Envelope(0, 0, 6, 6));
    assertEquals(2, fc.select(extent).size());
    // The select tool's polygon: a triangle holding Alba, whose envelope holds Brig too
    extent.setGeometry(new BasePolygon(new Area(new java.awt.Polygon(new int[] {0, 6, 0}, new int[] {0, 0, 6}, 3))));
    assertEquals(1, fc.select(extent).size());
  }

  /** A select shape with a hole: the cities in the hole were selected too, the hole being lost. */
  @Test
  void selectsByAShapeWithAHole() throws Exception {
    FeatureClass fc = cities();
    BaseSpatialFilter shape = new BaseSpatialFilter();
    shape.setSubFields(fc.getFields());
    shape.setSpatialRelation(1);
    java.awt.geom.Path2D.Double outline = new java.awt.geom.Path2D.Double(java.awt.geom.Path2D.WIND_EVEN_ODD);
    outline.append(new Rectangle2D.Double(0, 0, 10, 10), false);
    outline.append(new Rectangle2D.Double(4, 4, 2, 2), false);
    shape.setGeometry(new BasePolygon(new Area(outline)));
    assertEquals(2, fc.select(shape).size());
  }

  /** Asking hasNext twice skipped a selected row. */
  @Test
  void iteratesASelectionAskingHasNextTwice() throws Exception {
    FeatureClass fc = cities();
    java.util.Iterator ids = fc.select(where(fc, "POP > 1000")).iterator();
    int n = 0;
    while (ids.hasNext() && ids.hasNext()) {
      ids.next();
      n++;
    }
    assertEquals(2, n);
  }

  /** The query builder on this layer takes the {ts '...'} date literal that the layer turns into the database's own. */
  @Test
  void queryBuilderRunsADateClause() throws Exception {
    com.esri.mo2.map.dpy.BaseFeatureLayer layer = new com.esri.mo2.map.dpy.BaseFeatureLayer(cities());
    com.esri.mo2.ui.qry.QueryBuilder qb = new com.esri.mo2.ui.qry.QueryBuilder(null, layer);
    // a rejected clause shows a modal error dialog, so it ends the test by time
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> qb.execute("FOUNDED > {ts '1995-01-01 00:00:00'}"));
    assertEquals(1, layer.getSelectionSet().size());
  }

  @Test
  void showsTheDecimalsOfADoubleColumn() throws Exception {
    FeatureClass fc = (FeatureClass) ((SdeLayerInfo) connect().getLayerInfo()[1]).getDataset();
    Cursor rows = fc.search(where(fc, null));
    List<String> shown = new ArrayList<>();
    while (rows.hasMore()) {
      Row row = (Row) rows.next();
      shown.add(row.getDisplayValue(row.getFields().findField("HECTARES")));
    }
    assertEquals(List.of("12.5", "3.25"), shown);
  }

  @Test
  void selectsByTimestampEscapeAsTheDatabaseReadsIt() throws Exception {
    FeatureClass fc = cities();
    BaseQueryFilter where = where(fc, "FOUNDED > {ts '2001-01-01 00:00:00'}");
    assertEquals(1, fc.select(where).size());
  }

  /** Under a zone other than UTC the layer reads a stored date without shifting it by the zone's offset. */
  @Test
  void readsAStoredDateAsStoredInAnyZone() throws Exception {
    java.util.TimeZone zone = java.util.TimeZone.getDefault();
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
    org.h2.util.DateTimeUtils.resetCalendar(); // a new database session (another user) takes the zone, as at a start in it
    try {
      FeatureClass fc = (FeatureClass) ((SdeLayerInfo) SDE.getLayerSource("localhost", "5151", "SA", "").getLayerInfo()[0]).getDataset();
      Row alba = (Row) fc.search(where(fc, "NAME = 'Alba'")).next();
      java.util.Date founded = (java.util.Date) alba.getValue(alba.getFields().findField("FOUNDED"));
      assertEquals(java.time.Instant.parse("1990-05-01T00:00:00Z").toEpochMilli(), founded.getTime());
    } finally {
      java.util.TimeZone.setDefault(zone);
      org.h2.util.DateTimeUtils.resetCalendar();
    }
  }

  @Test
  void drawsALayerOnAMap() throws Exception {
    Map map = new Map();
    map.setBackground(Color.white);
    map.addLayer(connect().getLayer("PUBLIC.PARCELS", 2));
    BufferedImage img = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 100, 100));
    assertNotEquals(0xffffff, img.getRGB(25, 75) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(25, 25) & 0xffffff);
  }

  @Test
  void readsTableRows() throws Exception {
    SdeSource source = (SdeSource) new SdeConnection("localhost", 5151, "", "BOB", "secret").constructSource();
    source.connect();
    Table table = (Table) new TableContent(new com.esri.sde.sdk.client.SeTable(source.getSeConnection(), "PUBLIC.OWNERS"),
        source.getSeConnection(), "", "").getData(Table.class.getName());
    BaseQueryFilter all = new BaseQueryFilter();
    all.setSubFields(table.getFields());
    Cursor rows = table.search(all);
    List<Object> names = new ArrayList<>();
    while (rows.hasMore())
      names.add(((Row) rows.next()).getValue(1));
    assertEquals(List.of("Ann", "Ben"), names);
  }

  @Test
  void collectedObjectsLeaveTheSharedConnectionAndLogsAlone() throws Exception {
    FeatureClass fc = cities();
    BaseQueryFilter where = where(fc, "POP > 1000");
    SelectionSet selected = fc.select(where);
    selected.add(fc.select(where));
    // The catalog's source of the same server is another SDE over the same connection; it is dropped.
    SDE.fromConnection(new SdeConnection("localhost", 5151, "", "BOB", "secret")).getLayer("PUBLIC.PARCELS", 2);
    for (int i = 0; i < 5; i++) {
      System.gc();
      System.runFinalization();
    }
    assertEquals(2, selected.size());
    assertEquals(2, fc.select(where).size());
  }

  /** A layer in another user's schema: its selection was read back through the bare table name, which names no table of the user. */
  @Test
  void readsTheSelectionOfALayerOfAnotherOwner() throws Exception {
    DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5157;DB_CLOSE_DELAY=-1", "sa", "").createStatement().execute(
        "CREATE USER ANN PASSWORD 'pw' ADMIN; CREATE SCHEMA GIS; CREATE TABLE GIS.WELLS(ID INT PRIMARY KEY, NAME VARCHAR(9), SHAPE GEOMETRY(POINT));"
        + " INSERT INTO GIS.WELLS VALUES (1, 'W1', 'POINT (2 2)'), (2, 'W2', 'POINT (6 3)')");
    FeatureClass fc = (FeatureClass) ((SdeLayerInfo) SDE.getLayerSource("localhost", "5157", "ANN", "pw").getLayerInfo()[0]).getDataset();
    Cursor rows = fc.getSelectedData(fc.select(where(fc, "ID > 1")));
    Row w2 = (Row) rows.next();
    assertEquals("W2", w2.getValue(w2.getFields().findField("NAME")));
    assertFalse(rows.hasMore());
  }

  /** Layers whose shapes carry heights or measures (a POINT Z or LINESTRING M column) were listed as no kind of layer. */
  @Test
  void listsLayersOfShapesWithHeightsOrMeasures() throws Exception {
    DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5158;DB_CLOSE_DELAY=-1", "sa", "").createStatement().execute(
        "CREATE USER ANN PASSWORD 'pw' ADMIN; CREATE TABLE PEAKS(ID INT PRIMARY KEY, SHAPE GEOMETRY(POINT Z));"
        + " CREATE TABLE TRAILS(ID INT PRIMARY KEY, SHAPE GEOMETRY(LINESTRING M))");
    List<String> layers = new ArrayList<>();
    for (LayerInfo info : SDE.getLayerSource("localhost", "5158", "ANN", "pw").getLayerInfo())
      layers.add(info.getName() + " " + info.getType());
    assertEquals(List.of("PUBLIC.PEAKS 0", "PUBLIC.TRAILS 1"), layers);
  }

  /** A BIGINT past the integer range was read wrapped: 10000000000 as 1410065408. */
  @Test
  void readsABigIntegerWhole() throws Exception {
    DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5159;DB_CLOSE_DELAY=-1", "sa", "").createStatement().execute(
        "CREATE USER ANN PASSWORD 'pw' ADMIN; CREATE TABLE LOTS(ID INT PRIMARY KEY, BIG BIGINT, SHAPE GEOMETRY(POINT));"
        + " INSERT INTO LOTS VALUES (1, 10000000000, 'POINT (1 1)')");
    FeatureClass fc = (FeatureClass) ((SdeLayerInfo) SDE.getLayerSource("localhost", "5159", "ANN", "pw").getLayerInfo()[0]).getDataset();
    Row lot = (Row) fc.search(where(fc, null)).next();
    assertEquals(1e10, ((Number) lot.getValue(lot.getFields().findField("BIG"))).doubleValue());
  }

  /** The markup tool's Delete takes its elements, a set of its memory layer, out of the layer's definition without casting that set's target to a layer. */
  @Test
  void markupDeletesAParcel() throws Exception {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    com.esri.mo2.ui.bean.Layer layer = new com.esri.mo2.ui.bean.Layer();
    layer.setDataset("3;localhost;5151;BOB;c2VjcmV0;PUBLIC.PARCELS;polygon");
    map.add(layer);
    map.setSize(300, 100);
    map.doLayout();
    MapFixture.settle(map);
    MarkupTool markup = new MarkupTool();
    markup.setMarkupLayer((com.esri.mo2.map.dpy.FeatureLayer) map.getLayerset().layerAt(0));
    markup.setMap(map);
    map.setSelectedTool(markup);
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    java.awt.Point from = map.transformWorldToPixel(62, 68), to = map.transformWorldToPixel(68, 62);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    assertEquals(0, ((com.esri.mo2.map.dpy.BaseGraphicsLayer) markup.getGraphicsLayer()).size());
  }

  @Test
  void wrongPasswordOrUnknownServerFails() {
    IOException e = assertThrows(IOException.class, () -> SDE.getLayerSource("localhost", "5151", "BOB", "wrong"));
    assertTrue(e.getMessage().contains("password"), e.getMessage());
    assertThrows(IOException.class, () -> SDE.getLayerSource("nohost", "5151", "BOB", "secret"));
  }

  /** A single point as the filter shape was cast to a line, so select logged the error and gave no set. */
  @Test
  void selectsByASinglePoint() throws Exception {
    SelectionSet selected = selectAt(5, 5);
    assertNotNull(selected);
    assertEquals(1, selected.size());
  }

  /** Cork lies on the top right corner of the layer's extent; a point there was dropped as outside the extent. */
  @Test
  void selectsByAPointOnTheEdgeOfTheLayersExtent() throws Exception {
    assertEquals(1, selectAt(9, 9).size());
  }

  private SelectionSet selectAt(double x, double y) throws Exception {
    FeatureClass fc = cities();
    BaseSpatialFilter point = new BaseSpatialFilter();
    point.setSubFields(fc.getFields());
    point.setSpatialRelation(1);
    point.setGeometry(new com.esri.mo2.cs.geom.Point(x, y));
    return fc.select(point);
  }
}
