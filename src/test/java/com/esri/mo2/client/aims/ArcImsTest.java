/*
 * Starts one MapServer for the whole class on a free port and drives the map server client against
 * it end to end. Its data file declares an image service and a feature service over a layer of two
 * squares and a layer of three named points. Drawing and picking finish after the calls that start
 * them, so those tests settle and repaint in loops or poll until a condition holds.
 */
package com.esri.mo2.client.aims;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Identify;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.aims.MapServer;

/** The map server client against the stand-in server, on a free localhost port. */
class ArcImsTest
{
  /**
   * JUnit creates this directory before start runs and removes it after the last test.
   */
  @TempDir static File dir;
  static MapServer server;

  @BeforeAll
  static void start() throws IOException
  {
    File data = new File(dir, "data.txt");
    // Alpha is the square from 0 to 10 in x and y, and Beta spans x 20 to 30, leaving x 10 to 20
    // empty. The points sit at (5,5), (25,5) and (15,2), and the tests pick their coordinates
    // against this layout.
    Files.write(data.toPath(), List.of(
      "service world ImageServer",
      "service worldf FeatureServer",
      "layer states polygon NAME:string:32 POP:int:10 AREA:double:12",
      "feature states | Alpha | 100 | 12.5 | 0 0, 10 0, 10 10, 0 10, 0 0",
      "feature states | Beta | 250 | 7.25 | 20 0, 30 0, 30 10, 20 10, 20 0",
      "layer streets point NAME:string:32",
      "feature streets | Main Street | 5 5",
      "feature streets | Oak Avenue | 25 5",
      "feature streets | Stra\u00dfe Eins | 15 2"));
    // Port 0 lets the system pick a free port; the tests then build their URLs from getURL and
    // getPort.
    server = new MapServer(data).start(0);
  }

  @AfterAll
  static void stop()
  {
    server.stop();
  }

  @Test
  void connectListsServices() throws Exception
  {
    ArcIms4Source source = new ArcIms4Source(new URL(server.getURL()), null, null);
    source.connect();
    List<String> names = new ArrayList<>();
    for (Content c : source.getRoots()) names.add(c.getName());
    assertEquals(List.of("world", "worldf"), names);
  }

  @Test
  void aConnectionReadFromItsNameKeepsAPasswordWithTheSeparator() throws Exception
  {
    ArcIms4Connection read = new ArcIms4Connection();
    // The connection is turned into its string form and parsed into a fresh object; a password
    // holding '@' must come back whole.
    read.setConnection(new ArcIms4Connection(server.getURL(), "ann", "pa@ss").toString());
    assertEquals("pa@ss", read.getPassword());
  }

  @Test
  void wrongUrlGivesTheLibrarysError()
  {
    // The port is live but the servlet path is not, so connect must fail, and the message must
    // name the URL that was tried.
    String wrong = "http://localhost:" + server.getPort() + "/servlet/NoSuchServlet";
    IOException e = assertThrows(IOException.class, () -> new ArcIms4Source(new URL(wrong), null, null).connect());
    assertTrue(e.getMessage().contains(wrong), e.getMessage());
  }

  /** A 300x100 Map bean with the stand-in's image service as a layer. */
  private static Map mapWithImageService()
  {
    Map map = new Map();
    map.setSize(300, 100);
    map.doLayout();
    com.esri.mo2.ui.bean.Layer image = new com.esri.mo2.ui.bean.Layer();
    image.setDataset("2;" + server.getURL() + ";world;ImageServer;world;image");
    map.add(image);
    return map;
  }

  @Test
  void imageAndFeatureLayersAreDrawn() throws Exception
  {
    Map map = mapWithImageService();
    com.esri.mo2.ui.bean.Layer features = new com.esri.mo2.ui.bean.Layer();
    features.setDataset("2;" + server.getURL() + ";worldf;FeatureServer;streets;point");
    map.add(features);
    // The image service counts as one entry however many sublayers it holds, so the two adds give
    // 2.
    assertEquals(2, map.getLayerset().getSize());
    // The extent covers both squares, the gap and the point at (25,5), and its 3 to 1 shape
    // matches the 300 by 100 map.
    map.setExtent(new com.esri.mo2.cs.geom.Envelope(0, 0, 30, 10));
    BufferedImage img = null;
    java.awt.Point inAlpha = null, gap = null, oak = null;
    // The image and the points may show up on different paints, so up to 50 rounds run, ending
    // early once both are seen; the pixel positions are taken again after each settle.
    for (int i = 0; i < 50; i++) {
      MapFixture.settle(map);
      img = MapFixture.paint(map);
      // (2,8) lies inside Alpha and (15,8) lies in the empty gap.
      inAlpha = map.transformWorldToPixel(2, 8);
      gap = map.transformWorldToPixel(15, 8);
      oak = map.transformWorldToPixel(25, 5);
      if ((img.getRGB(inAlpha.x, inAlpha.y) & 0xffffff) != 0xffffff && (img.getRGB(oak.x, oak.y) & 0xffffff) == 0xdc1e1e) break;
    }
    // These checks repeat after the loop, so a run that used all 50 rounds fails with the actual
    // pixel values.
    assertNotEquals(0xffffff, img.getRGB(inAlpha.x, inAlpha.y) & 0xffffff);
    // A white gap shows that the non-white Alpha pixel is the polygon and not a fill of the whole
    // image.
    assertEquals(0xffffff, img.getRGB(gap.x, gap.y) & 0xffffff);
    // the point of the feature layer, in the server's renderer color over the image
    assertEquals(0xdc1e1e, img.getRGB(oak.x, oak.y) & 0xffffff);
  }

  @Test
  void anImageServiceOpenedAgainKeepsItsServerAndTileCache() throws Exception
  {
    // as Open Project adds the service again: the tiles already fetched are drawn, not fetched again
    Layer first = mapWithImageService().getLayerset().layerAt(0);
    Layer again = mapWithImageService().getLayerset().layerAt(0);
    // assertSame compares references, so two maps built from the same dataset string must hold one
    // and the same dataset object.
    assertSame(((com.esri.mo2.map.dpy.DatasetLayer) first).getDataset(), ((com.esri.mo2.map.dpy.DatasetLayer) again).getDataset());
  }

  @Test
  void imageServiceDrawsItsSublayersInTheirMovedOrder() throws Exception
  {
    Map map = mapWithImageService();
    map.setExtent(new com.esri.mo2.cs.geom.Envelope(0, 0, 30, 10));
    // the streets moved below the states, as a drag of their legend in the Toc moves them and redraws
    ((com.esri.mo2.map.dpy.GroupLayer) map.getLayerset().layerAt(0)).moveLayer(1, 0);
    map.redraw();
    BufferedImage img = null;
    // (5,5) is both the Main Street point and a point inside Alpha, so its pixel shows whichever
    // sublayer is drawn on top.
    java.awt.Point main = map.transformWorldToPixel(5, 5);
    // (until the new image comes, tiles of the old order fetched for this view may be drawn)
    for (int i = 0; i < 50 && (img == null || (img.getRGB(main.x, main.y) & 0xffffff) != 0x1ea01e); i++) {
      MapFixture.settle(map);
      img = MapFixture.paint(map);
    }
    assertEquals(0x1ea01e, img.getRGB(main.x, main.y) & 0xffffff, "the states drawn over the street point");
  }

  @Test
  void identifyOnTheImageServiceGivesTheFeaturesAttributes() throws Exception
  {
    Map map = mapWithImageService();
    map.setExtent(new com.esri.mo2.cs.geom.Envelope(0, 0, 30, 10));
    MapFixture.settle(map);
    Identify identify = new Identify();
    List<Object> found = new ArrayList<>();
    // A one-element array lets the anonymous listener count endPick calls, since a captured local
    // int cannot be changed.
    int[] ends = {0};
    identify.addPickListener(new PickAdapter() {
      public void foundData(PickEvent e)
      {
        for (Cursor c = e.getCursor(); c.hasMore(); ) {
          Row r = (Row) c.next();
          found.add(r.getValue(r.getFields().findField("NAME")));
        }
      }
      public void endPick(PickEvent e)
      {
        ends[0]++;
      }
    });
    map.add(identify);
    map.setSelectedTool(identify);
    java.awt.Point p = map.transformWorldToPixel(2, 8);
    MapFixture.click(map, p.x, p.y);
    // Results reach the listener after click returns, so the test polls until the first name
    // arrives.
    MapFixture.waitFor(() -> !found.isEmpty());
    assertEquals(List.of("Alpha"), found);
    // the service switched off: its layers are not drawn, nor identified
    map.getLayerset().layerAt(0).setVisible(false);
    found.clear();
    MapFixture.click(map, p.x, p.y);
    // With the service hidden, foundData may never run, so the wait is for the second endPick;
    // after that, the empty list shows nothing was found.
    MapFixture.waitFor(() -> ends[0] == 2);
    assertEquals(List.of(), found);
  }

  @Test
  void aFeatureOfAnImageServiceSublayerIsSelected() throws Exception
  {
    Map map = mapWithImageService();
    map.setExtent(new com.esri.mo2.cs.geom.Envelope(0, 0, 30, 10));
    MapFixture.settle(map);
    com.esri.mo2.map.dpy.GroupLayer service = (com.esri.mo2.map.dpy.GroupLayer) map.getLayerset().layerAt(0);
    FeatureLayer states = null;
    for (int i = 0; i < service.getSize(); i++)
      if (service.layerAt(i).getName().equals("states")) states = (FeatureLayer) service.layerAt(i);
    // as Select Rectangle selects, and Attributes reads the selection
    BaseSpatialFilter rectangle = new BaseSpatialFilter();
    rectangle.setSubFields(states.getFeatureClass().getFields());
    rectangle.setSpatialRelation(1);
    // This envelope lies inside Alpha only, so exactly Alpha should be selected.
    rectangle.setGeometry(new com.esri.mo2.cs.geom.Envelope(2, 2, 3, 3));
    states.setSelectedFeatures(rectangle);
    com.esri.mo2.data.feat.SelectionSet selected = states.getSelectionSet();
    List<Object> names = new ArrayList<>();
    // The selection is read back from its own target as a cursor, not through a new query.
    for (Cursor c = selected.getTarget().getSelectedData(selected); c.hasMore(); )
      names.add(((Row) c.next()).getValue(states.getFeatureClass().getFields().findField("NAME")));
    assertEquals(List.of("Alpha"), names);
  }

  @Test
  void imageServiceIsRenamedInItsLayerProperties() throws Exception
  {
    Map map = mapWithImageService();
    new javax.swing.JPanel().add(map);
    Layer service = map.getLayerset().layerAt(0);
    com.esri.mo2.ui.ren.LayerProperties props = new com.esri.mo2.ui.ren.LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) service);
    props.setVisible(true);
    // The name field is found by its current text, the service name; Apply must then rename the
    // service layer itself.
    for (javax.swing.JTextField f : MapFixture.find(props.getContentPane(), javax.swing.JTextField.class))
      if (f.getText().equals("world")) f.setText("World map");
    for (javax.swing.JButton b : MapFixture.find(props.getContentPane(), javax.swing.JButton.class))
      if (b.getText().equals(com.esri.mo2.util.Resource.getBundleText("LayerProperties_Apply_"))) b.doClick();
    props.dispose();
    assertEquals("World map", service.getName());
  }

  @Test
  void chooserConfirmedAfterAFailedConnectChoosesNothing() throws Exception
  {
    javax.swing.JComponent editor = null;
    // Takes the custom dataset editor of the handler whose name is the bundle's tab name; that
    // editor holds the URL field and the Browse button.
    for (java.util.Iterator<?> i = com.esri.mo2.ui.bean.Layer.getLayerHandlers(); i.hasNext(); ) {
      com.esri.mo2.ui.bean.LayerHandler h = (com.esri.mo2.ui.bean.LayerHandler) i.next();
      if (h.getName().equals(com.esri.mo2.util.Resource.getBundleText("CSEArcIMSTabName"))) editor = h.getCustomDatasetEditor();
    }
    MapFixture.find(editor, javax.swing.JTextField.class).get(0).setText("http://localhost:" + server.getPort() + "/servlet/NoSuchServlet");
    javax.swing.JButton browse = MapFixture.find(editor, javax.swing.JButton.class).get(0);
    // Browse must run on the event thread, and the dialogs it opens hold that call until they
    // close. So it runs from a background task while this thread finds the dialogs and presses
    // their buttons.
    java.util.concurrent.CompletableFuture<Void> choose = java.util.concurrent.CompletableFuture.runAsync(() -> {
      // invokeAndWait wraps whatever the click throws, so getCause passes the click's own
      // exception to the future.
      try { javax.swing.SwingUtilities.invokeAndWait(browse::doClick); } catch (Exception e) { throw new RuntimeException(e.getCause()); }
    });
    // the connect error is shown, then the chooser with nothing listed, whose OK the user presses
    for (Class<?> shown : new Class<?>[] {javax.swing.JOptionPane.class, com.esri.mo2.ui.bean.ArcImsLayerChooser.class}) {
      java.awt.Window w = null;
      // Polls up to 100 times, 100 ms apart, for a showing window that is or contains the expected
      // component.
      for (int i = 0; i < 100 && w == null; i++, Thread.sleep(100))
        for (java.awt.Window x : java.awt.Window.getWindows())
          if (x.isShowing() && (shown.isInstance(x) || !MapFixture.find(x, shown).isEmpty())) w = x;
      assertNotNull(w, shown.getSimpleName());
      // Clicks are queued to the event thread because Swing components must be used there.
      for (javax.swing.JButton b : MapFixture.find(w, javax.swing.JButton.class))
        if (!b.getText().isEmpty()) javax.swing.SwingUtilities.invokeLater(b::doClick);
    }
    // Browse returns only once both windows are closed, so a missed click ends in a timeout here.
    choose.get(10, java.util.concurrent.TimeUnit.SECONDS);
    // Confirming a chooser with nothing listed must leave the editor's "new" property unset.
    assertNull(editor.getClientProperty("new"));
  }

  private static FeatureLayer layer(String name) throws IOException
  {
    for (Layer l : FeatureServer.getLayerSource(server.getURL(), "worldf", null, null).getLayers())
      if (l.getName().equals(name)) return (FeatureLayer) l;
    // If no layer has that name, the test fails with the name as its message.
    throw new AssertionError(name);
  }

  private static List<Object> names(FeatureClass fc, QueryFilter filter)
  {
    List<Object> names = new ArrayList<>();
    Cursor c = fc.search(filter);
    int name = fc.getFields().findField("NAME");
    while (c.hasMore()) names.add(((Row) c.next()).getValue(name));
    c.dispose();
    return names;
  }

  @Test
  void featuresAreQueriedByAttributeAndShape() throws Exception
  {
    FeatureClass states = layer("states").getFeatureClass();
    BaseQueryFilter byValue = new BaseQueryFilter();
    byValue.setUseCache(false);
    byValue.setSubFields(states.getFields());
    // Beta's POP of 250 passes; Alpha's POP of 100 does not.
    byValue.setWhereClause("POP > 150");
    assertEquals(List.of("Beta"), names(states, byValue));

    BaseSpatialFilter byShape = new BaseSpatialFilter();
    byShape.setUseCache(false);
    byShape.setSubFields(states.getFields());
    // This closed square, 4 to 6 in x and y, lies inside Alpha only.
    byShape.setGeometry(new BasePolygon(new Ring[] {
      new BaseRing(new BasePointsArray(new double[] {4, 6, 6, 4, 4}, new double[] {4, 4, 6, 6, 4}))}));
    assertEquals(List.of("Alpha"), names(states, byShape));
  }

  @Test
  void aDoubleIsShownWithItsDecimals() throws Exception
  {
    FeatureClass states = layer("states").getFeatureClass();
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setUseCache(false);
    filter.setSubFields(states.getFields());
    filter.setWhereClause("AREA = 12.5");
    Cursor c = states.search(filter);
    // next is called without hasMore, since exactly one state has AREA 12.5.
    Row alpha = (Row) c.next();
    c.dispose();
    // as Identify, Attributes and the query builder's values and results show it
    assertEquals(java.text.NumberFormat.getInstance().format(12.5), alpha.getDisplayValue(alpha.getFields().findField("AREA")));
  }

  @Test
  void whereClauseTakesInListsAndNullTests() throws Exception
  {
    FeatureClass states = layer("states").getFeatureClass();
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setUseCache(false);
    filter.setSubFields(states.getFields());
    // Alpha's POP of 100 is in the list and Beta's 250 is not; both names are set.
    filter.setWhereClause("POP IN (100, 300) AND NAME IS NOT NULL");
    assertEquals(List.of("Alpha"), names(states, filter));
    // Beta passes NOT IN and no POP is null, so only Beta is returned.
    filter.setWhereClause("NAME NOT IN ('Alpha') OR POP IS NULL");
    assertEquals(List.of("Beta"), names(states, filter));
  }

  @Test
  void whereClauseFindsANameWithLettersBeyondAscii() throws Exception
  {
    FeatureClass streets = layer("streets").getFeatureClass();
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setUseCache(false);
    filter.setSubFields(streets.getFields());
    // The escape is a letter outside ASCII, which must survive the request and come back unchanged
    // in the result.
    filter.setWhereClause("NAME = 'Stra\u00dfe Eins'");
    assertEquals(List.of("Stra\u00dfe Eins"), names(streets, filter));
  }

  @Test
  void addressIsGeocoded() throws Exception
  {
    GeoCodeExtension gc = (GeoCodeExtension) layer("streets").getExtension("Geocode");
    List<Object> found = new ArrayList<>();
    // The lower-case address must still match the point named Main Street.
    gc.geocode(new String[] {"main street"}, new PickAdapter() {
      public void foundData(PickEvent e)
      {
        Cursor c = e.getCursor();
        while (c.hasMore()) {
          Row r = (Row) c.next();
          found.add(r.getValue(r.getFields().findField("ADDRESS")));
        }
      }
    }, 5, 60, false);
    assertEquals(List.of("Main Street"), found);
  }

  @Test
  void featureStreamReadsFieldNamesThatArriveInPieces() throws Exception
  {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
    out.write(new byte[] {5, 23, 0});
    out.writeInt(2);
    out.writeByte(1);
    out.writeShort(4);
    out.writeByte(0);
    out.writeShort(10);
    // POP follows a length byte of 3. The slow stream below hands these bytes over one per read,
    // so the reader must loop until it has all three.
    out.writeByte(3);
    out.writeBytes("POP");
    out.writeByte(1);
    out.writeInt(1);
    out.writeDouble(5);
    out.writeDouble(5);
    out.writeInt(250);
    // a network stream that hands over one byte at a time
    java.io.InputStream slow = new java.io.FilterInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())) {
      public int read(byte[] b, int off, int len) throws IOException
      {
        // Caps each read at one byte, so every multi-byte value takes several reads.
        return super.read(b, off, Math.min(len, 1));
      }
    };
    com.esri.mo2.data.feat.BaseField shape = new com.esri.mo2.data.feat.BaseField("SHAPE", com.esri.mo2.data.feat.Field.TYPE_SHAPE, 0, 0);
    com.esri.mo2.data.feat.BaseFields fields = new com.esri.mo2.data.feat.BaseFields();
    fields.addField(new com.esri.mo2.data.feat.BaseField("POP", 4, 10, 0));
    fields.addField(shape);
    FeatureInputStream in = new FeatureInputStream(slow, "states", shape, null, fields, 1);
    Row row = in.readRow();
    assertNotNull(row);
    // POP is field 0 of the fields built above, so it holds the 250 written last into the stream.
    assertEquals(250, row.getValue(0));
  }

  /** An encrypted request body is refused, as no channel here offers one, and no credentials go out plain. */
  @Test
  void aSecureRequestBodyIsRefused() throws Exception
  {
    java.net.URLConnection connection = new URL(server.getURL()).openConnection();
    connection.setDoOutput(true);
    com.esri.mo2.client.io.Authenticator auth = new com.esri.mo2.client.io.Authenticator(null, connection, "Basic", "ann", "secret");
    assertThrows(UnsupportedOperationException.class, () -> new com.esri.mo2.client.io.EsrimapSecureOutputStream(false, auth));
    // This is checked after the refusal, so a header set before the exception would also fail the
    // test.
    assertNull(connection.getRequestProperty("Authorization"), "the password is not put on a plain request");
  }
}
