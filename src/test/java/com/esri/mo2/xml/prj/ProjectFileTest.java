/*
 * Saves maps and page layouts to ArcXML project files (.axl), loads them back and compares what
 * returns. MapProject handles a single map, LayoutProject a layout with its map, text, scale bar,
 * image, shape and overview elements, and ClientProjectHelper the Swing map bean. Each project
 * needs its environment and its map or layout registered before save or load. Most tests start
 * from map(), which writes a one-square shapefile with writeSquareShapefile into the temporary
 * folder and draws it red with a blue outline, and many compare through assertSameMap. Tests that
 * change static state (the default locale, the credentials prompt flag, tracing) restore it in
 * finally blocks.
 */
package com.esri.mo2.xml.prj;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.RectangleElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.map.ext.BaseExtractExtension;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.ExtractExtension;
import com.esri.mo2.map.ext.OutputField;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.svr.map.PageLayout;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.aims.conf.ExactClass;
import com.esri.mo2.xml.aims.conf.RangeClass;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileTest {
  @TempDir
  Path dir;

  static {
    // Registers the shapefile data source, as loading the catalog's file handlers does in an application.
    try {
      Class.forName("com.esri.mo2.file.shp.ShapefileHandler");
    } catch (ClassNotFoundException e) {
      // If the handler class is missing, class initialisation fails, so every test here errors
      // instead of running without the shapefile source.
      throw new ExceptionInInitializerError(e);
    }
  }

  /** A map with one polygon shapefile layer, drawn red with a blue outline, in WGS 84 if asked. */
  private Map map(Map map, boolean wgs84) throws IOException {
    // Every call writes parcels into the same folder, so all layers built this way read the same
    // three files.
    writeSquareShapefile(dir.toFile(), "parcels");
    BaseFeatureLayer layer = (BaseFeatureLayer) ShapefileFolder.getLayerSource(dir.toString()).getLayer("parcels", 2);
    SimplePolygonSymbol sym = new SimplePolygonSymbol();
    sym.setPaint(Color.red);
    sym.setLineColor(Color.blue);
    BaseSimpleRenderer renderer = new BaseSimpleRenderer();
    renderer.setSymbol(sym);
    layer.setRenderer(renderer);
    map.getLayerset().addLayer(layer);
    // Envelope takes x, y, width and height, as the width of 50 read back from Envelope(10, 10,
    // 50, 40) below shows. This extent is centred at (3.5, 4) and is 5 wide.
    map.setExtent(new Envelope(1, 2, 5, 4));
    if (wgs84) {
      map.setCoordinateSystem(PEFactory.createCoordSys(4326));
      // The extent is set again after the system is switched, so the saved map holds this envelope
      // under the new system.
      map.setExtent(new Envelope(1, 2, 5, 4));
    }
    return map;
  }

  /**
   * Compares a loaded map with the one that was saved: one layer named parcels, a red fill and
   * blue outline, the same PE system string when the saved map had a system, and the same extent
   * centre and width within 1e-9. Height is not compared.
   */
  private static void assertSameMap(Map map, Map saved) {
    Envelope extent = saved.getExtent();
    assertEquals(1, map.getLayerset().size());
    BaseFeatureLayer layer = (BaseFeatureLayer) map.getLayerset().layerAt(0);
    assertEquals("parcels", layer.getName());
    SimplePolygonSymbol sym = (SimplePolygonSymbol) ((BaseSimpleRenderer) layer.getRenderer()).getSymbol();
    assertEquals(Color.red, sym.getPaint());
    assertEquals(Color.blue, sym.getLineColor());
    // A saved map with no coordinate system skips this check, since there is no string to compare.
    if (saved.getCoordinateSystem() != null) assertEquals(saved.getCoordinateSystem().getPECoordSysString(), map.getCoordinateSystem().getPECoordSysString());
    assertEquals(extent.getCenterX(), map.getExtent().getCenterX(), 1e-9);
    assertEquals(extent.getCenterY(), map.getExtent().getCenterY(), 1e-9);
    assertEquals(extent.getWidth(), map.getExtent().getWidth(), 1e-9);
  }

  @Test
  void layoutProjectSavesAndLoadsMapAndElements() throws IOException {
    PageLayout layout = new PageLayout();
    // constructMap gives the map kind the layout holds, which map() then fills.
    Map map = map(layout.constructMap(), false);
    MapElement mapElement = new MapElement(map);
    mapElement.setEnvelope(new Envelope(10, 10, 50, 40));
    layout.addElement(mapElement);
    TextElement text = new TextElement("North county");
    text.setX(20);
    text.setY(70);
    text.setEnvelope(new Envelope(20, 70, 30, 5));
    layout.addElement(text);
    ScaleBarElement bar = new ScaleBarElement();
    bar.setMap(map);
    bar.setEnvelope(new Envelope(10, 50, 30, 8));
    layout.addElement(bar);
    File file = dir.resolve("project.axl").toFile();
    LayoutProject project = layoutProject(file.getPath(), layout);
    // The project records which map element is active, and after load getActiveMapElement is the
    // way to find the map again.
    project.setActiveMapElement(mapElement);
    project.save();

    PageLayout loaded = new PageLayout();
    LayoutProject back = layoutProject(file.getPath(), loaded);
    back.load();
    assertSameMap(back.getActiveMapElement().getMap(), map);
    assertEquals(50, back.getActiveMapElement().getEnvelope().getWidth(), 1e-9);
    TextElement textBack = null;
    // Elements come back through a Cursor. The loop keeps the last TextElement it meets and checks
    // every scale bar on the way.
    for (Cursor c = loaded.getElements(); c.hasMore();) {
      Element e = (Element) c.next();
      if (e instanceof TextElement) textBack = (TextElement) e;
      // The bar was never given a unit, so it must load with -1.
      if (e instanceof ScaleBarElement) assertEquals(-1, ((ScaleBarElement) e).getScaleUnit());
    }
    assertEquals("North county", textBack.getText());
    assertEquals(70, textBack.getY(), 1e-9);
  }

  @Test
  void layoutProjectSavesAndLoadsAGroupLayer() throws IOException {
    PageLayout layout = new PageLayout();
    Map map = map(layout.constructMap(), false);
    BaseGroupLayer group = new BaseGroupLayer();
    group.setName("Group");
    // The parcels layer moves into the group and the layerset is cleared, so the group is the
    // map's only top-level layer.
    group.addLayer(map.getLayerset().layerAt(0));
    map.getLayerset().clear();
    map.getLayerset().addLayer(group);
    MapElement mapElement = new MapElement(map);
    layout.addElement(mapElement);
    File file = dir.resolve("group.axl").toFile();
    LayoutProject project = layoutProject(file.getPath(), layout);
    project.setActiveMapElement(mapElement);
    project.save();

    LayoutProject back = layoutProject(file.getPath(), new PageLayout());
    back.load();
    GroupLayer loaded = (GroupLayer) back.getActiveMapElement().getMap().getLayerset().layerAt(0);
    assertEquals("Group", loaded.getName());
    // The child layer keeps its name inside the loaded group.
    assertEquals("parcels", loaded.layerAt(0).getName());
  }

  @Test
  void mapProjectSavesAndLoadsMap() throws IOException {
    // The server-side map class, set to WGS 84, so assertSameMap compares system strings as well.
    Map map = map(new com.esri.mo2.svr.map.Map(), true);
    assertSameMap(saveAndLoad(map, "map.axl"), map);
  }

  @Test
  void mapProjectKeepsAProjectedSystemWithItsParameters() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    // A projected system built from code 32631. Its PE string must contain False_Easting 500000.0,
    // and the whole string, every parameter included, must come back equal.
    map.setCoordinateSystem(PEFactory.createCoordSys(32631));
    String pe = map.getCoordinateSystem().getPECoordSysString();
    assertTrue(pe.contains("PARAMETER[\"False_Easting\",500000.0]"), pe);
    assertEquals(pe, saveAndLoad(map, "utm.axl").getCoordinateSystem().getPECoordSysString());
  }

  /** Open Project reads a map project through a layout project, which must keep its system. */
  @Test
  void mapProjectOpenedAsALayoutProjectKeepsItsSystem() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    map.setCoordinateSystem(PEFactory.createCoordSys(32631));
    // Saved by MapProject and read back by LayoutProject. The map project's system must reach the
    // active map element of the layout.
    saveAndLoad(map, "utm.axl");
    LayoutProject back = layoutProject(dir.resolve("utm.axl").toString(), new PageLayout());
    back.load();
    assertEquals(map.getCoordinateSystem().getPECoordSysString(),
        back.getActiveMapElement().getMap().getCoordinateSystem().getPECoordSysString());
  }

  @Test
  void projectOpenedInTheMapItWasSavedFromKeepsItsExtent() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    // The bean gets the same pixel size as every bean test here, and saving and loading into the
    // same bean must keep the extent's width and height within 1e-6.
    map.setSize(864, 616);
    Envelope before = map(map, false).getExtent();
    String path = dir.resolve("view.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    com.esri.mo2.ui.xml.ClientProjectHelper.loadMapProject(path, map);
    assertEquals(before.getWidth(), map.getExtent().getWidth(), 1e-6);
    assertEquals(before.getHeight(), map.getExtent().getHeight(), 1e-6);
  }

  @Test
  void saveProjectOfAProjectedMap() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    // map() returns the bean it was given, so the projected system is set after the layer and
    // extent are in place.
    map(map, false).setCoordinateSystem(PEFactory.createCoordSys(32631));
    String path = dir.resolve("projected.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    com.esri.mo2.ui.bean.Map back = reopened(path);
    assertEquals(map.getCoordinateSystem().getPECoordSysString(), back.getCoordinateSystem().getPECoordSysString());
    assertEquals(map.getExtent().getCenterX(), back.getExtent().getCenterX(), 1e-6);
  }

  @Test
  void scaleRangeSetInAProjectedMapSurvivesSaveAndOpen() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    map(map, false).setCoordinateSystem(PEFactory.createCoordSys(32631));
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // getScale turns the cartographic denominators 1000 and 100000 into the values the layer
    // keeps. After reopening, getCartScale on the new map must give the same denominators back
    // within 1.
    layer.setMinimumScale(map.getScale(1000));
    layer.setMaximumScale(map.getScale(100000));
    String path = dir.resolve("range.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    com.esri.mo2.ui.bean.Map back = reopened(path);
    FeatureLayer loaded = (FeatureLayer) back.getLayerset().layerAt(0);
    assertEquals(1000, back.getCartScale(loaded.getMinimumScale()), 1);
    assertEquals(100000, back.getCartScale(loaded.getMaximumScale()), 1);
  }

  @Test
  void scaleDependentRendererRangeSetInAProjectedMapSurvivesSaveAndOpen() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    map(map, false).setCoordinateSystem(PEFactory.createCoordSys(32631));
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // The scale-dependent renderer wraps the layer's simple renderer and takes its place on the
    // layer.
    BaseScaleDependentRenderer range = new BaseScaleDependentRenderer();
    range.setRenderer(layer.getRenderer());
    layer.setRenderer(range);
    range.setMinimumScale(map.getScale(1000));
    range.setMaximumScale(map.getScale(100000));
    String path = dir.resolve("rendererRange.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    com.esri.mo2.ui.bean.Map back = reopened(path);
    BaseScaleDependentRenderer loaded = (BaseScaleDependentRenderer) ((FeatureLayer) back.getLayerset().layerAt(0)).getRenderer();
    assertEquals(1000, back.getCartScale(loaded.getMinimumScale()), 1);
    assertEquals(100000, back.getCartScale(loaded.getMaximumScale()), 1);
  }

  @Test
  void scaleDependentRendererRangeWrittenInAProjectedMapsFileIsReadInItsUnits() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    map(map, false).setCoordinateSystem(PEFactory.createCoordSys(32631));
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    BaseScaleDependentRenderer range = new BaseScaleDependentRenderer();
    range.setRenderer(layer.getRenderer());
    layer.setRenderer(range);
    Path path = dir.resolve("handRange.axl");
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path.toString(), map);
    // The range as a user writes it in the file, in the cartographic scales of the map in meters.
    Files.writeString(path, Files.readString(path).replaceFirst("<SCALEDEPENDENTRENDERER[^>]*>", "<SCALEDEPENDENTRENDERER lower=\"1:2000\" upper=\"1:50000\">"));
    com.esri.mo2.ui.bean.Map back = reopened(path.toString());
    BaseScaleDependentRenderer loaded = (BaseScaleDependentRenderer) ((FeatureLayer) back.getLayerset().layerAt(0)).getRenderer();
    // The hand-written values must be read as cartographic scales of this map, so converting them
    // back gives 2000 and 50000 within 1.
    assertEquals(2000, back.getCartScale(loaded.getMinimumScale()), 1);
    assertEquals(50000, back.getCartScale(loaded.getMaximumScale()), 1);
  }

  @Test
  void mapOnNad1927KeepsItsDatumThroughSaveAndOpen() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    // UTM zone 13N with its datum set to NAD 1927, as Project Map's Datum box makes it
    map(map, false).setCoordinateSystem(PEFactory.createCoordSys(32613, 1173));
    String path = dir.resolve("nad27.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    com.esri.mo2.ui.bean.Map back = reopened(path);
    // The datum is judged by its effect and not by the PE string. The same point, 105W 39.7N, is
    // projected into the saved and the reopened system, and both results must agree within 0.01 in
    // easting and in northing.
    com.esri.mo2.cs.geom.Point saved = (com.esri.mo2.cs.geom.Point) com.esri.mo2.cs.geod.CoordinateTransformationFactory
        .create(PEFactory.createCoordSys(4326), map.getCoordinateSystem()).transform(new com.esri.mo2.cs.geom.Point(-105, 39.7));
    com.esri.mo2.cs.geom.Point opened = (com.esri.mo2.cs.geom.Point) com.esri.mo2.cs.geod.CoordinateTransformationFactory
        .create(PEFactory.createCoordSys(4326), back.getCoordinateSystem()).transform(new com.esri.mo2.cs.geom.Point(-105, 39.7));
    assertEquals(saved.getX(), opened.getX(), 0.01, "easting of 105W 39.7N");
    assertEquals(saved.getY(), opened.getY(), 0.01, "northing of 105W 39.7N");
  }

  /** A new map of the example's size with the map project file loaded. */
  private static com.esri.mo2.ui.bean.Map reopened(String path) throws IOException {
    com.esri.mo2.ui.bean.Map back = new com.esri.mo2.ui.bean.Map();
    back.setSize(864, 616);
    com.esri.mo2.ui.xml.ClientProjectHelper.loadMapProject(path, back);
    return back;
  }

  /** A layout project on the file, for the layout it saves or loads into. */
  private static LayoutProject layoutProject(String file, com.esri.mo2.map.core.Layout layout) {
    LayoutProject project = new LayoutProject(file);
    // The project saves from, or loads into, the registered environment and layout, so both are
    // set before save or load is called.
    project.setRegisteredEnvironment(new Environment());
    project.setRegisteredLayout(layout);
    return project;
  }

  /** Saves the map in a map project file and loads it back into a new map. */
  private Map saveAndLoad(Map map, String name) throws IOException {
    File file = dir.resolve(name).toFile();
    MapProject project = new MapProject(file.getPath());
    project.setRegisteredEnvironment(new Environment());
    project.setRegisteredMap(map);
    // The save writes the file. The load that follows goes into a fresh server-side map, so only
    // what the file holds can reach the map that is returned.
    project.save();

    MapProject back = new MapProject(file.getPath());
    back.setRegisteredEnvironment(new Environment());
    back.setRegisteredMap(new com.esri.mo2.svr.map.Map());
    back.load();
    return back.getRegisteredMap();
  }

  @Test
  void mapProjectKeepsAClassBreaksRenderer() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    BaseFeatureLayer layer = (BaseFeatureLayer) map.getLayerset().layerAt(0);
    Fields fields = layer.getFeatureClass().getFields();
    BaseValueMapRenderer renderer = new BaseValueMapRenderer();
    renderer.setField(fields.getField(fields.findField("POP")));
    SimplePolygonSymbol sym = new SimplePolygonSymbol();
    // Two ranges, 0 to 1000 and 1000 to 2000, share the bound 1000. The lower argument is the same
    // equality string that RangeClass.setEquality takes further down.
    renderer.addLegendClass(new BaseLegendClass(sym, new BaseRange(Integer.valueOf(0), Integer.valueOf(1000), "lower"), "small"));
    renderer.addLegendClass(new BaseLegendClass(sym, new BaseRange(Integer.valueOf(1000), Integer.valueOf(2000), "lower"), "big"));
    layer.setRenderer(renderer);
    BaseValueMapRenderer back = (BaseValueMapRenderer) ((BaseFeatureLayer) saveAndLoad(map, "breaks.axl").getLayerset().layerAt(0)).getRenderer();
    // Class order survives the round trip: class index 1 is still labelled big.
    assertEquals("big", back.getLegendClass(1).getLabel());
  }

  @Test
  void classBreaksWithAnOtherClassOpenAsClassBreaks() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    BaseFeatureLayer layer = (BaseFeatureLayer) map.getLayerset().layerAt(0);
    Fields fields = layer.getFeatureClass().getFields();
    BaseValueMapRenderer renderer = new BaseValueMapRenderer();
    renderer.setField(fields.getField(fields.findField("POP")));
    // A legend class with a null value and the label other is added ahead of the range class.
    renderer.addLegendClass(new BaseLegendClass(new SimplePolygonSymbol(), null, "other"));
    renderer.addLegendClass(new BaseLegendClass(new SimplePolygonSymbol(), new BaseRange(Integer.valueOf(0), Integer.valueOf(1000), "lower"), "small"));
    layer.setRenderer(renderer);
    // The file lists the OTHER class before the ranges.
    Object back = ((BaseFeatureLayer) saveAndLoad(map, "other.axl").getLayerset().layerAt(0)).getRenderer();
    // Even with the OTHER class first in the file, the loaded renderer must be the class-breaks
    // kind.
    assertInstanceOf(com.esri.mo2.map.draw.BaseClassBreaksRenderer.class, back);
  }

  @Test
  void valueMapRendererKeepsItsDefaultSymbolAndClasses() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    BaseFeatureLayer layer = (BaseFeatureLayer) map.getLayerset().layerAt(0);
    Fields fields = layer.getFeatureClass().getFields();
    BaseValueMapRenderer renderer = new BaseValueMapRenderer();
    renderer.setField(fields.getField(fields.findField("POP")));
    // An exact-value class, 5, rather than a range, together with a grey default symbol.
    renderer.addLegendClass(new BaseLegendClass(new SimplePolygonSymbol(), Integer.valueOf(5), "five"));
    SimplePolygonSymbol grey = new SimplePolygonSymbol();
    grey.setPaint(Color.gray);
    renderer.setDefaultSymbol(grey);
    layer.setRenderer(renderer);
    BaseValueMapRenderer back = (BaseValueMapRenderer) ((BaseFeatureLayer) saveAndLoad(map, "default.axl").getLayerset().layerAt(0)).getRenderer();
    // Only the one class comes back, not an extra class for the default symbol, and the default
    // symbol keeps its grey paint.
    assertEquals(1, back.getLegendClassCount());
    assertEquals(Color.gray, ((SimplePolygonSymbol) back.getDefaultSymbol()).getPaint());
  }

  @Test
  void mapProjectKeepsTheSymbolsTheLayerPropertiesOffer() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    BaseFeatureLayer layer = (BaseFeatureLayer) map.getLayerset().layerAt(0);
    String png = dir.resolve("pin.png").toString();
    // A 4 by 4 PNG in the temporary folder gives both raster symbols an image path to write.
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(png));
    HashLineSymbol hash = new HashLineSymbol();
    hash.setSymbolColor(Color.green);
    hash.setLineThickness(3);
    RasterMarkerSymbol marker = new RasterMarkerSymbol();
    marker.setImageString(png);
    RasterFillSymbol fill = new RasterFillSymbol();
    fill.setImageString(png);
    SimpleShieldSymbol shield = new SimpleShieldSymbol();
    shield.setType(SimpleShieldSymbol.SIMPLESHIELD_OVAL);
    Symbol[] symbols = {hash, marker, fill, shield};
    BaseValueMapRenderer renderer = new BaseValueMapRenderer();
    renderer.setField(layer.getFeatureClass().getFields().getField(layer.getFeatureClass().getFields().findField("POP")));
    // Each symbol gets the range i to i + 1 and the label c0 to c3, so legend class i on load must
    // hold the kind of symbols[i].
    for (int i = 0; i < symbols.length; i++) renderer.addLegendClass(new BaseLegendClass(symbols[i], new BaseRange(Integer.valueOf(i), Integer.valueOf(i + 1), "lower"), "c" + i));
    layer.setRenderer(renderer);
    BaseValueMapRenderer back = (BaseValueMapRenderer) ((BaseFeatureLayer) saveAndLoad(map, "symbols.axl").getLayerset().layerAt(0)).getRenderer();
    assertEquals(Color.green, ((HashLineSymbol) back.getLegendClass(0).getSymbol()).getSymbolColor());
    assertEquals(3, ((HashLineSymbol) back.getLegendClass(0).getSymbol()).getLineThickness());
    // Raster symbols keep their image as a path string, which must match exactly.
    assertEquals(png, ((RasterMarkerSymbol) back.getLegendClass(1).getSymbol()).getImageString());
    assertEquals(png, ((RasterFillSymbol) back.getLegendClass(2).getSymbol()).getImageString());
    assertEquals(SimpleShieldSymbol.SIMPLESHIELD_OVAL, ((SimpleShieldSymbol) back.getLegendClass(3).getSymbol()).getType());
  }

  @Test
  void layoutProjectKeepsAnImageLayer() throws IOException {
    PageLayout layout = new PageLayout();
    Map map = map(layout.constructMap(), false);
    ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("photo.png").toFile());
    // The world file's six lines give pixel sizes of 1 and -1 and an upper-left pixel centre of
    // (0.5, 9.5). The 10 by 10 image therefore covers 0 to 10 on both axes, like the square.
    Files.writeString(dir.resolve("photo.pgw"), "1\n0\n0\n-1\n0.5\n9.5\n");
    map.getLayerset().addLayer(ImageDirectoryFolder.getLayerSource(dir.toString()).getLayer("photo.png", 3));
    MapElement mapElement = new MapElement(map);
    layout.addElement(mapElement);
    String file = dir.resolve("image.axl").toString();
    LayoutProject project = layoutProject(file, layout);
    project.setActiveMapElement(mapElement);
    project.save();
    LayoutProject back = layoutProject(file, new PageLayout());
    back.load();
    // The image layer was added after parcels, so it is layerAt(1).
    assertEquals("photo.png", back.getActiveMapElement().getMap().getLayerset().layerAt(1).getName());
  }

  @Test
  void layoutProjectLoadsShapefilesOfAFolderThatAlsoHoldsSdcData() throws Exception {
    // which of the folder's two sources the registry meets first varies, so several folders
    for (int i = 0; i < 12; i++) {
      File folder = dir.resolve("f" + i).toFile();
      folder.mkdir();
      writeSquareShapefile(folder, "a");
      writeSquareShapefile(folder, "b");
      // the folder's SDC source, as a project or the catalog opens it
      Class.forName("com.esri.mo2.file.sdc.SDCFileHandler");
      // The SDC factory builds a source on the same folder from a mutable map that holds its
      // directory, so the registry has two sources on one folder.
      LayerSourceRegistry.getFactory("SDCfile").constructLayerSource(new HashMap<>(java.util.Map.of("directory", folder.getPath())));
      PageLayout layout = new PageLayout();
      Map map = layout.constructMap();
      for (String name : new String[] {"a", "b"})
        map.getLayerset().addLayer(ShapefileFolder.getLayerSource(folder.getPath()).getLayer(name, 2));
      map.setExtent(new Envelope(0, 0, 10, 10));
      MapElement mapElement = new MapElement(map);
      layout.addElement(mapElement);
      String file = dir.resolve("folder" + i + ".axl").toString();
      LayoutProject project = layoutProject(file, layout);
      project.setActiveMapElement(mapElement);
      project.save();
      LayoutProject back = layoutProject(file, new PageLayout());
      back.load();
      // Both layers must load from the shapefile source, and the second, b, keeps its name at
      // index 1.
      assertEquals("b", back.getActiveMapElement().getMap().getLayerset().layerAt(1).getName());
    }
  }

  @Test
  void layoutProjectWritesAnImageElementToAPngNextToTheFileAndLoadsItBack() throws IOException {
    PageLayout layout = new PageLayout();
    layout.addElement(new ImageElement(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), 0, 0));
    // The project file sits in a maps subfolder, so the check below can tell that folder from the
    // temporary one.
    File file = dir.resolve("maps/layout.axl").toFile();
    file.getParentFile().mkdir();
    LayoutProject project = layoutProject(file.getPath(), layout);
    project.save();
    PageLayout loaded = new PageLayout();
    LayoutProject back = layoutProject(file.getPath(), loaded);
    back.load();
    ImageElement image = (ImageElement) loaded.getElements().next();
    // The image's URL path is turned back into a File, and its parent must be the project file's
    // own folder. The URL string serves as the failure message.
    assertEquals(file.getParentFile(), new File(new java.net.URL(image.getUrlString()).getPath()).getParentFile(), image.getUrlString());
    assertEquals(4, image.getImage().getWidth(null), "loaded and whole, so the first draw shows it");
  }

  @Test
  void layoutProjectLoadsARectangleWithATransparentFill() throws IOException {
    PageLayout layout = new PageLayout();
    RectangleElement box = new RectangleElement(10, 10, 40, 20);
    SimplePolygonSymbol sym = new SimplePolygonSymbol();
    sym.setPaint(AoFillStyle.getPaint(AoFillStyle.TRANSPARENT_FILL, Color.yellow)); // as Fill Style Transparent sets it
    sym.setLineColor(Color.blue);
    box.setSymbol(sym);
    layout.addElement(box);
    String file = dir.resolve("box.axl").toString();
    layoutProject(file, layout).save();
    PageLayout loaded = new PageLayout();
    layoutProject(file, loaded).load();
    SimplePolygonSymbol back = (SimplePolygonSymbol) ((PolygonElement) loaded.getElements().next()).getSymbol();
    // The transparent fill loads as no paint at all, while the blue outline stays.
    assertNull(back.getPaint());
    assertEquals(Color.blue, back.getLineColor());
  }

  /** The hole was read into its ring as more of the ring's points, and the polygon's second ring was lost. */
  @Test
  void layoutProjectKeepsAPolygonWithAHole() throws IOException {
    PageLayout layout = new PageLayout();
    // The hole is the square 10 to 20 marked interior. It sits with an outer square 0 to 100 and a
    // separate rectangle, 200 to 250 by 0 to 50, and every ring repeats its first point, giving 5
    // points.
    BaseRing hole = ring(10, 10, 20, 10, 20, 20, 10, 20, 10, 10);
    hole.setInterior(true);
    layout.addElement(new PolygonElement(new BasePolygon(new Ring[] {ring(0, 0, 0, 100, 100, 100, 100, 0, 0, 0), hole,
      ring(200, 0, 200, 50, 250, 50, 250, 0, 200, 0)})));
    String file = dir.resolve("hole.axl").toString();
    layoutProject(file, layout).save();
    PageLayout loaded = new PageLayout();
    layoutProject(file, loaded).load();
    Polygon back = (Polygon) ((PolygonElement) loaded.getElements().next()).getGeometry();
    // Three rings of five points each must come back, with exactly one of them interior.
    assertEquals(3, back.size());
    int holes = 0;
    for (int i = 0; i < 3; i++) {
      assertEquals(5, back.getRing(i).getPoints().size());
      if (back.getRing(i).isInterior()) holes++;
    }
    assertEquals(1, holes);
  }

  /**
   * Builds a ring from x, y pairs taken in order, so ring(0, 0, 0, 100, ...) starts with (0, 0)
   * and then (0, 100). The values must come in pairs.
   */
  private static BaseRing ring(double... xy) {
    BasePointsArray points = new BasePointsArray();
    for (int i = 0; i < xy.length; i += 2) points.addPoint(new Point(xy[i], xy[i + 1]));
    return new BaseRing(points);
  }

  /** A pasted image is no BufferedImage and cannot be written as a PNG; its IMAGE tag was left open and the file could not be opened. */
  @Test
  void layoutProjectWithAnImageThatCannotBeWrittenOpens() throws IOException {
    PageLayout layout = new PageLayout();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
    // Toolkit.createImage builds an Image from the PNG bytes that is not a BufferedImage.
    layout.addElement(new ImageElement(Toolkit.getDefaultToolkit().createImage(png.toByteArray()), 0, 0));
    TextElement text = new TextElement("North county");
    text.setEnvelope(new Envelope(20, 70, 30, 5));
    // The text element comes after the image, so loading must get past the image's tag to find
    // both.
    layout.addElement(text);
    String file = dir.resolve("pasted.axl").toString();
    layoutProject(file, layout).save();
    PageLayout loaded = new PageLayout();
    layoutProject(file, loaded).load();
    int elements = 0;
    for (Cursor c = loaded.getElements(); c.hasMore(); c.next()) elements++;
    assertEquals(2, elements);
  }

  /** Legend values are written in US style; where the decimal mark is a comma they were read as 0. */
  @Test
  void legendValuesAreReadInTheStyleTheyAreWrittenIn() throws IOException {
    Locale before = Locale.getDefault();
    // The default locale switches to Germany, where the decimal mark is a comma, and is restored
    // in finally so that later tests parse as before.
    Locale.setDefault(Locale.GERMANY);
    try {
      BaseField area = new BaseField("AREA", Types.DOUBLE, 10, 2);
      RangeClass range = new RangeClass();
      range.setLower("0.5");
      range.setUpper("1000.5");
      range.setEquality("lower");
      range.setField(area);
      // setField gives the class a DOUBLE field, so the written strings are parsed as numbers and
      // must give 1000.5 and 1500.5 under this locale.
      assertEquals(1000.5, ((Range) range.getValue()).getUpper());
      ExactClass exact = new ExactClass();
      exact.setExactValue("1500.5");
      exact.setField(area);
      assertEquals(1500.5, exact.getValue());
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  void layoutProjectKeepsTheOrderOfElementsSentToBack() throws IOException {
    com.esri.mo2.ui.lyt.PageLayout layout = new com.esri.mo2.ui.lyt.PageLayout();
    RectangleElement[] boxes = {new RectangleElement(10, 10, 40, 20), new RectangleElement(20, 15, 40, 20),
      new RectangleElement(30, 20, 40, 20)};
    for (RectangleElement box : boxes) layout.addElement(box); // each in front: 30, 20, 10
    layout.sendToBack(boxes[2]); // 20, 10, 30
    String file = dir.resolve("order.axl").toString();
    layoutProject(file, layout).save();
    com.esri.mo2.ui.lyt.PageLayout loaded = new com.esri.mo2.ui.lyt.PageLayout();
    layoutProject(file, loaded).load();
    double[] xFrontToBack = new double[3];
    for (Cursor c = loaded.getElements(); c.hasMore();) {
      Element e = (Element) c.next();
      // findZOrder gives each element's front-to-back index, so the array is filled by position
      // whatever order the cursor returns.
      xFrontToBack[loaded.findZOrder(e)] = e.getEnvelope().getX();
    }
    // The x values 20, 10 and 30 identify the boxes, front to back.
    assertArrayEquals(new double[] {20, 10, 30}, xFrontToBack);
  }

  @Test
  void layoutProjectKeepsTheOverviewMapsRectangleColors() throws IOException {
    PageLayout layout = new PageLayout();
    Map map = map(layout.constructMap(), false);
    MapElement mapElement = new MapElement(map);
    layout.addElement(mapElement);
    // The overview map comes from the layout and follows the same map. Its rectangle gets a yellow
    // fill and a blue outline.
    com.esri.mo2.map.core.OverviewMap overview = layout.constructOverviewMap();
    overview.setMap(map);
    overview.setRectangleFillColor(Color.yellow);
    overview.setRectangleOutlineColor(Color.blue);
    layout.addElement(new OverviewMapElement(overview));
    String file = dir.resolve("overview.axl").toString();
    LayoutProject project = layoutProject(file, layout);
    project.setActiveMapElement(mapElement);
    project.save();
    PageLayout loaded = new PageLayout();
    layoutProject(file, loaded).load();
    com.esri.mo2.map.core.OverviewMap back = null;
    for (Cursor c = loaded.getElements(); c.hasMore();) {
      Element e = (Element) c.next();
      if (e instanceof OverviewMapElement) back = ((OverviewMapElement) e).getOverviewMap();
    }
    assertEquals(Color.blue, back.getRectangleOutlineColor());
    // Fill is compared on RGB only. The 0xffffff mask drops the alpha byte, so a fill whose
    // transparency changed on the way still matches.
    assertEquals(Color.yellow.getRGB() & 0xffffff, back.getRectangleFillColor().getRGB() & 0xffffff);
  }

  @Test
  void mapProjectKeepsAStoredQueryWithAParameter() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Fields fields = layer.getFeatureClass().getFields();
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setSubFields(fields);
    // extra spaces: the clause is written rebuilt, ( POP > [%minpop%] ), and its parameter where it lands there
    filter.setWhereClause("POP   >   [%minpop%]");
    BaseStoredQuery query = new BaseStoredQuery("big", filter);
    // The parameter minpop is tied to the POP field.
    query.addParameter(10, "minpop", fields.getField(fields.findField("POP")));
    ((StoredQueryExtension) layer.getExtension("StoredQuery")).addStoredQuery(query);
    Map back = saveAndLoad(map, "query.axl");
    FeatureLayer loaded = (FeatureLayer) back.getLayerset().layerAt(0);
    StoredQueryExtension sqx = (StoredQueryExtension) loaded.getExtension("StoredQuery");
    // The square's POP is 1500, so a minpop of 1000 finds it and 2000 finds nothing. This holds
    // only if the parameter is filled in where the rebuilt clause places it.
    assertTrue(sqx.query(sqx.getStoredQuery("big").createFilter(new String[] {"1000"})).hasMore());
    assertFalse(sqx.query(sqx.getStoredQuery("big").createFilter(new String[] {"2000"})).hasMore());
  }

  /** A stored query without a parameter was saved without SQVAR, and Open Project then failed on it (NullPointerException, "cannot be read at line 1"). */
  @Test
  void mapProjectKeepsAStoredQueryWithoutAParameter() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    BaseQueryFilter filter = new BaseQueryFilter();
    filter.setSubFields(layer.getFeatureClass().getFields());
    filter.setWhereClause("POP > 1000");
    ((StoredQueryExtension) layer.getExtension("StoredQuery")).addStoredQuery(new BaseStoredQuery("big", filter));
    FeatureLayer loaded = (FeatureLayer) saveAndLoad(map, "plain.axl").getLayerset().layerAt(0);
    StoredQueryExtension sqx = (StoredQueryExtension) loaded.getExtension("StoredQuery");
    // With no parameters, createFilter gets an empty array, and POP > 1000 must still match the
    // square's 1500.
    assertTrue(sqx.query(sqx.getStoredQuery("big").createFilter(new String[0])).hasMore());
  }

  @Test
  void mapProjectKeepsTheExtractFileAndFields() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    BaseExtractExtension extract = new BaseExtractExtension();
    // Layer 0 gets an extract file and one output field aliased Parcel.
    extract.setFile("parcels_out.shp");
    extract.addOutputField(new OutputField("NAME", "Parcel"));
    map.getLayerset().layerAt(0).setExtension(extract);
    // A second layer on the same shapefile, at index 1, gets an extract file but no output fields,
    // and that case must load too.
    map.getLayerset().addLayer(ShapefileFolder.getLayerSource(dir.toString()).getLayer("parcels", 2));
    BaseExtractExtension fileOnly = new BaseExtractExtension();
    fileOnly.setFile("file_only.shp");
    map.getLayerset().layerAt(1).setExtension(fileOnly);
    Map back = saveAndLoad(map, "extract.axl");
    ExtractExtension loaded = (ExtractExtension) back.getLayerset().layerAt(0).getExtension("Extract");
    assertEquals("parcels_out.shp", loaded.getFile());
    assertEquals("Parcel", loaded.getOutputFields()[0].getAlias());
    assertEquals("file_only.shp", ((ExtractExtension) back.getLayerset().layerAt(1).getExtension("Extract")).getFile());
  }

  @Test
  void fileThatIsNoProjectGivesTheLibrarysError() throws IOException {
    // Plain text and well-formed XML of another kind. Each must make load throw
    // UnMarshallingException, and the text serves as the failure message.
    for (String text : new String[] {"shopping list: bread, milk", "<books><book title=\"Maps\"/></books>"}) {
      File file = dir.resolve("notes.axl").toFile();
      Files.writeString(file.toPath(), text);
      LayoutProject project = layoutProject(file.getPath(), new PageLayout());
      assertThrows(UnMarshallingException.class, project::load, text);
    }
  }

  @Test
  void missingProjectFileIsNotTakenForAFileThatIsNoProject() {
    LayoutProject project = layoutProject(dir.resolve("gone.axl").toString(), new PageLayout());
    // For a missing file, load throws an IOException that is not an UnMarshallingException, so
    // callers can tell a missing file from one that is not a project.
    assertFalse(assertThrows(IOException.class, project::load) instanceof UnMarshallingException);
  }

  /** Writes a polygon shapefile (.shp, .shx, .dbf) holding one 10 by 10 square with a NAME and a POP of 1500. */
  static void writeSquareShapefile(File dir, String name) throws IOException {
    // Five points, the last repeating the first, close the 10 by 10 square.
    double[] xy = {0, 0, 0, 10, 10, 10, 10, 0, 0, 0};
    // Record content in bytes: 4 for the shape type, 32 for the box, 4 each for the part and point
    // counts, 4 for one part index and 16 for each of five points, 128 in all.
    int content = 4 + 32 + 4 + 4 + 4 + 16 * 5;
    // The .shp holds the 100-byte header, an 8-byte record header and the content: 236 bytes.
    ByteBuffer shp = header(100 + 8 + content);
    // The record header is big-endian: record number 1, then the content length in 16-bit words,
    // 128 / 2 = 64.
    shp.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
    // The content is little-endian: polygon shape type 5, a box from 0, 0 to 10, 10, one part,
    // five points and the part's start at point 0.
    shp.order(ByteOrder.LITTLE_ENDIAN).putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10).putInt(1).putInt(5).putInt(0);
    for (double d : xy) shp.putDouble(d);
    // The .shx is the header plus one 8-byte entry: offset 50 in words, which is byte 100 where
    // the .shp record begins, and the same content length.
    ByteBuffer shx = header(108);
    shx.order(ByteOrder.BIG_ENDIAN).putInt(50).putInt(content / 2);
    // The dBase size is a 32-byte header, two 32-byte field descriptors, a terminator byte, one
    // record of a flag byte, 20 characters and 6 digits, and an end byte: 125 bytes.
    ByteBuffer dbf = ByteBuffer.allocate(32 + 64 + 1 + 1 + 20 + 6 + 1).order(ByteOrder.LITTLE_ENDIAN);
    // After the leading bytes come a record count of 1, a header length of 97 (32 + 2 × 32 + 1)
    // and a record length of 27 (1 + 20 + 6).
    dbf.put((byte) 3).put((byte) 100).put((byte) 1).put((byte) 1).putInt(1).putShort((short) 97).putShort((short) 27);
    dbf.position(32);
    // Each descriptor holds its name at offset 0, its type at 11 and its length at 16: NAME is
    // characters of width 20 and POP is numeric of width 6.
    dbf.put("NAME".getBytes()).position(32 + 11);
    dbf.put((byte) 'C').position(32 + 16);
    dbf.put((byte) 20).position(64);
    dbf.put("POP".getBytes()).position(64 + 11);
    dbf.put((byte) 'N').position(64 + 16);
    dbf.put((byte) 6).position(96);
    // 0x0D ends the descriptors. The record is a space flag, North padded to 20 and 1500
    // right-aligned in 6, and 0x1A ends the file.
    dbf.put((byte) 0x0D).put((byte) ' ').put(String.format("%-20s%6d", "North", 1500).getBytes()).put((byte) 0x1A);
    write(new File(dir, name + ".shp"), shp);
    write(new File(dir, name + ".shx"), shx);
    write(new File(dir, name + ".dbf"), dbf);
  }

  /**
   * Builds the 100-byte main header shared by .shp and .shx. It holds file code 9994 and, at byte
   * 24, the file length in 16-bit words (236 / 2 = 118 for .shp, 108 / 2 = 54 for .shx), both
   * big-endian. Version 1000, shape type 5 and the box follow little-endian, and the buffer is
   * left at position 100 for the records.
   */
  private static ByteBuffer header(int length) {
    ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
    b.putInt(9994).position(24);
    b.putInt(length / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10);
    b.position(100);
    return b;
  }

  /**
   * The whole backing array is written, not just the bytes up to the buffer's position, so each
   * buffer is allocated at exactly its file's size.
   */
  private static void write(File f, ByteBuffer b) throws IOException {
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(b.array());
    }
  }

  /** Saving into a layout project must work whatever the credentials prompt flag holds. */
  @Test
  void mapSavedIntoALayoutProjectWithThePromptFlagSetLoadsBack() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    map(map, false);
    String path = dir.resolve("flagged.axl").toString();
    LayoutProject project = new LayoutProject(path);
    project.setRegisteredEnvironment(new Environment());
    // promptFlag is static: it is 1 only around the save, and finally puts it back to 0 for other
    // tests.
    com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 1;
    try {
      // The prepared LayoutProject is handed over instead of a path, so the map is saved through a
      // layout project.
      com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(project, map);
    } finally {
      com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 0;
    }
    // The file is then opened as a map project into a new bean.
    assertEquals("parcels", reopened(path).getLayerset().layerAt(0).getName());
  }

  /** A version 1 ArcXML file, given by path or as a File, is reported as version 1 whatever the credentials prompt flag holds. */
  @Test
  void versionOneFileIsReportedAsVersionOneWithThePromptFlagSet() throws IOException {
    Path path = dir.resolve("old.axl");
    // A minimal file: a comment line naming ArcXML 1, then an empty ARCXML root with version 1.0.
    Files.writeString(path, "<!--E ArcXML 1 project -->\n<ARCXML version=\"1.0\"/>\n");
    com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 1;
    try {
      // Both overloads, the String path and the File, must report 1.
      assertEquals(1, com.esri.mo2.ui.xml.ClientProjectHelper.checkArcXmlVersion(path.toString()));
      assertEquals(1, com.esri.mo2.ui.xml.ClientProjectHelper.checkArcXmlVersion(path.toFile()));
    } finally {
      com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 0;
    }
  }

  /** Opening a project once the credentials prompt flag is set leaves tracing as it was, so the next open works. */
  @Test
  void projectOpensTwiceWithThePromptFlagSet() throws IOException {
    com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
    map.setSize(864, 616);
    map(map, false);
    String path = dir.resolve("twice.axl").toString();
    com.esri.mo2.ui.xml.ClientProjectHelper.saveMapProject(path, map);
    // Tracing and the layout toggle are static, so they are read first and restored in finally
    // whatever the opens do.
    boolean trace = com.esri.mo2.ui.cmn.Action.trace;
    boolean toggle = com.esri.mo2.map.core.BaseLayout.toggleState;
    com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 1;
    try {
      assertEquals("parcels", reopened(path).getLayerset().layerAt(0).getName());
      // The first open must leave Action.trace as it found it, and a second open into another new
      // bean must still succeed.
      assertEquals(trace, com.esri.mo2.ui.cmn.Action.trace);
      assertEquals("parcels", reopened(path).getLayerset().layerAt(0).getName());
    } finally {
      com.esri.mo2.ui.cmn.Action.trace = trace;
      com.esri.mo2.map.core.BaseLayout.toggleState = toggle;
      com.esri.mo2.ui.xml.BaseUserCredentialsHandler.promptFlag = 0;
    }
  }

  /** A map project opened with no environment registered and saved again: the save failed on the missing environment, leaving the file empty. */
  @Test
  void mapProjectOpenedWithoutAnEnvironmentSavesAgain() throws IOException {
    Map map = map(new com.esri.mo2.svr.map.Map(), false);
    File file = dir.resolve("noenv.axl").toFile();
    MapProject project = new MapProject(file.getPath());
    project.setRegisteredEnvironment(new Environment());
    project.setRegisteredMap(map);
    project.save();

    MapProject opened = new MapProject(file.getPath());
    // This project has a map but no environment registered. After load, the extent is changed and
    // the file is saved over.
    opened.setRegisteredMap(new com.esri.mo2.svr.map.Map());
    opened.load();
    opened.getRegisteredMap().setExtent(new Envelope(2, 2, 2, 1));
    opened.save();

    MapProject back = new MapProject(file.getPath());
    back.setRegisteredEnvironment(new Environment());
    back.setRegisteredMap(new com.esri.mo2.svr.map.Map());
    back.load();
    // The comparison is against the opened map, so the changed extent, Envelope(2, 2, 2, 1) with
    // centre (3, 2.5) and width 2, must be what the second save wrote.
    assertSameMap(back.getRegisteredMap(), opened.getRegisteredMap());
  }
}
