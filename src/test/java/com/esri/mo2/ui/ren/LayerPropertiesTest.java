/*
 * Tests the layer properties dialog and its renderer editors on shapefile, image and in-memory
 * layers. Most tests build an editor or the dialog on a layer, change a control, apply or press
 * OK, and then check the layer's renderer, a value read back, or pixel colours from a painted map.
 * choose selects an editor panel from the dialog's renderer combo and a field inside it. centre
 * reads the painted colour at a world point, and layerOf builds small point or square layers with
 * a VAL field.
 */
package com.esri.mo2.ui.ren;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import static com.esri.mo2.ui.bean.MapFixture.find;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Switch a layer to class breaks, unique values, labels and a scale range in its properties dialog. */
class LayerPropertiesTest
{
  /**
   * A fresh directory per test, where the square shapefiles are written.
   */
  @TempDir File dir;

  /** Picks the editor in the renderer combo and a field in its field combo. */
  static void choose(Container dialog, Class<?> ui, String field)
  {
    // Scans every combo for an item that is an instance of the wanted editor class, so only the
    // combo that holds editor panels matches. The chosen item is then searched as a container for
    // a combo listing the field. If the field is absent, no field is chosen, and the test fails
    // only if no combo holds the editor.
    for (JComboBox c : find(dialog, JComboBox.class))
      for (int i = 0; i < c.getItemCount(); i++)
        if (ui.isInstance(c.getItemAt(i))) {
          c.setSelectedIndex(i);
          for (JComboBox f : find((Container) c.getItemAt(i), JComboBox.class))
            for (int j = 0; j < f.getItemCount(); j++)
              if (field.equals(f.getItemAt(j))) f.setSelectedIndex(j);
          return;
        }
    fail("no " + ui.getSimpleName());
  }

  private static int centre(Map map, double x, double y)
  {
    // Paints the whole map and converts the world point to a pixel, so each call reflects the
    // current renderer. The value includes the alpha byte, which is why some callers mask with
    // 0xffffff.
    BufferedImage img = MapFixture.paint(map);
    Point p = map.transformWorldToPixel(x, y);
    return img.getRGB(p.x, p.y);
  }

  @Test
  void classBreaksUniqueValuesLabelsAndScale() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    new JPanel().add(map);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    LayerProperties props = new LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) layer);
    props.setVisible(true);
    com.esri.mo2.ui.bean.Toc toc = new com.esri.mo2.ui.bean.Toc();
    toc.setMap(map);
    // The legend of the first layer in a new table of contents. Its component count before the
    // change is the baseline for the legend check.
    java.awt.Container legend = (java.awt.Container) toc.getAllLegends().get(0);
    int rows = legend.getComponentCount();

    choose(props.getContentPane(), ClassBreaksRendererUI.class, "ID");
    props.onApply(null);
    assertTrue(legend.getComponentCount() > rows, "the Toc's legend shows the new classes");
    MapFixture.settle(map);
    assertTrue(layer.getRenderer() instanceof BaseClassBreaksRenderer, String.valueOf(layer.getRenderer()));
    // Squares A and B, centred at (5,5) and (25,5), have different ID values, so class breaks on
    // ID should paint them in different colours.
    assertNotEquals(centre(map, 5, 5), centre(map, 25, 5), "two classes, two colours");

    choose(props.getContentPane(), UniqueValuesRendererUI.class, "NAME");
    props.onApply(null);
    MapFixture.settle(map);
    assertTrue(layer.getRenderer() instanceof ValueMapRenderer, String.valueOf(layer.getRenderer()));

    // The label editor is found by type, and its field combo is set to NAME.
    LabelRendererUI labels = find(props.getContentPane(), LabelRendererUI.class).get(0);
    for (JComboBox f : find(labels, JComboBox.class))
      for (int j = 0; j < f.getItemCount(); j++)
        if ("NAME".equals(f.getItemAt(j))) f.setSelectedIndex(j);
    props.applyLabelChanges();
    assertNotNull(layer.getLabelRenderer(), "labels");

    // a simple renderer drawn only at scales from 1e12 on: out of range at the map's scale
    layer.setLabelRenderer(null);
    // The range runs from 1e12 to 1e13, far outside the scale the map is drawn at, so the layer
    // should draw nothing.
    layer.setRenderer(Util.getSimpleRenderer(new com.esri.mo2.map.draw.SimpleFillSymbol(), 1e12, 1e13));
    assertTrue(layer.getRenderer() instanceof ScaleDependentRenderer);
    map.redraw();
    MapFixture.settle(map);
    // (15,5) lies in the gap between the squares and shows the background. Square A's centre must
    // show the same colour once the layer is hidden.
    assertEquals(centre(map, 15, 5), centre(map, 5, 5), "nothing drawn out of the scale range");
    props.dispose();
  }

  /** The scale range dialog closed with its window's close control gives no range, as Cancel does. */
  @Test
  void scaleRangeClosedByTheWindowGivesNoRange()
  {
    // This is the scale range dialog in the ui.ren package, not the renderer type in map.draw.
    com.esri.mo2.ui.ren.ScaleDependentRenderer dialog = new com.esri.mo2.ui.ren.ScaleDependentRenderer(new Map());
    dialog.setModal(true);
    // The timer runs on the event thread every 200 ms and sends WINDOW_CLOSING once the dialog
    // shows, as the window's close control would. getRange is called on this thread while the
    // modal dialog is up, so something else must close it.
    javax.swing.Timer user = new javax.swing.Timer(200, e -> {
      if (dialog.isShowing()) dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    user.start();
    com.esri.mo2.map.draw.BaseRange range = dialog.getRange();
    // The timer is stopped so it cannot act on a later dialog.
    user.stop();
    assertNull(range, "the range is not taken as set");
  }

  @Test
  void imageLayerScaleRangeIsDrawnOnOk() throws Exception
  {
    BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    // i % 10 and i / 10 walk all 100 pixels row by row, making the image solid red.
    for (int i = 0; i < 100; i++) red.setRGB(i % 10, i / 10, 0xff0000);
    javax.imageio.ImageIO.write(red, "png", new File(dir, "red.png"));
    // A world file with pixel size 1 and upper-left pixel centre (0.5, 9.5) places the 10 by 10
    // image over 0..10 in x and y, so world point (5,5) lies inside it.
    java.nio.file.Files.writeString(new File(dir, "red.pgw").toPath(), "1\n0\n0\n-1\n0.5\n9.5\n");
    Map map = new Map();
    com.esri.mo2.ui.bean.Layer bean = new com.esri.mo2.ui.bean.Layer();
    bean.setDataset("1;" + new File(dir, "red.png").getPath());
    map.add(bean);
    new JPanel().add(map);
    // The map is given a real size and laid out so it has an area to paint.
    map.setSize(100, 100);
    map.doLayout();
    MapFixture.settle(map);
    // Masks off alpha, so only the red channel and its peers are compared.
    assertEquals(0xff0000, centre(map, 5, 5) & 0xffffff);
    LayerProperties props = new LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) map.getLayerset().layerAt(0));
    props.setVisible(true);
    // Turns on the scale range with a maximum scale of 1, which the map's current scale is
    // expected to fall outside; OK then applies it.
    props.generalPanel.scaleRangeRadio.setSelected(true);
    props.generalPanel.maxScaleField.setText("1");
    props.onOk(null);
    MapFixture.settle(map);
    assertNotEquals(0xff0000, centre(map, 5, 5) & 0xffffff, "out of its scale range, the image is gone");
  }

  @Test
  void imageLayerTransparencyReopensAsSet() throws Exception
  {
    javax.imageio.ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "black.png"));
    Map map = new Map();
    com.esri.mo2.ui.bean.Layer bean = new com.esri.mo2.ui.bean.Layer();
    bean.setDataset("1;" + new File(dir, "black.png").getPath());
    map.add(bean);
    com.esri.mo2.map.img.ImageLayer layer = (com.esri.mo2.map.img.ImageLayer) map.getLayerset().layerAt(0);
    // 1 - 0.45 is 0.55, the value OK is taken to store for 45 %. Reopening must show 45 again.
    layer.setTransparency(1 - 45 / 100.0); // as OK stores 45 %
    LayerProperties props = new LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) layer);
    props.setVisible(true);
    assertEquals(45, props.generalPanel.getTransparency());
    props.onOk(null);
    // Pressing OK with nothing changed must store the same 0.55 back.
    assertEquals(1 - 45 / 100.0, layer.getTransparency(), 1e-9);
  }

  @Test
  void oneGraduatedClassOfALineLayerIsDrawn() throws Exception
  {
    Map map = new Map();
    com.esri.mo2.ui.bean.Layer roads = new com.esri.mo2.ui.bean.Layer();
    // The path is resolved against the working directory, so the test expects to run from the
    // project root.
    roads.setDataset("0;" + new File("data/roads.shp").getAbsolutePath());
    map.add(roads);
    new JPanel().add(map);
    map.setSize(200, 200);
    map.doLayout();
    MapFixture.settle(map);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    LayerProperties props = new LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) layer);
    props.setVisible(true);
    choose(props.getContentPane(), ClassBreaksRendererUI.class, "LANES");
    // With a count of 1 every road falls into the single class.
    find(props.getContentPane(), ClassBreaksRendererUI.class).get(0).classCountSpinner.setValue(1);
    props.onApply(null);
    props.dispose();
    map.redraw();
    MapFixture.settle(map);
    BufferedImage img = MapFixture.paint(map);
    int drawn = 0;
    // Counts pixels of pure yellow, ignoring alpha. Any hit shows the one class was drawn.
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        if ((img.getRGB(x, y) & 0xffffff) == 0xffff00) drawn++;
    assertTrue(drawn > 0, "the one class's roads are drawn in its yellow");
  }

  @Test
  void graduatedClassesHoldANegativeDecimalMinimum() throws Exception
  {
    File shp = MapFixture.writeSquares(dir);
    // ID becomes a two-decimal number: -.57 and 0.43
    try (java.io.RandomAccessFile dbf = new java.io.RandomAccessFile(new File(dir, "squares.dbf"), "rw")) {
      dbf.seek(81); dbf.write(2);
      dbf.seek(108); dbf.write("-.57".getBytes());
      dbf.seek(123); dbf.write("0.43".getBytes());
    }
    Map map = new Map();
    com.esri.mo2.ui.bean.Layer bean = new com.esri.mo2.ui.bean.Layer();
    bean.setDataset("0;" + shp.getPath());
    map.add(bean);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    ClassBreaksRendererUI ui = new ClassBreaksRendererUI(map, 2, layer, layer.getRenderer());
    ui.fieldBox.setSelectedItem("ID");
    BaseClassBreaksRenderer r = (BaseClassBreaksRenderer) ui.getRenderer();
    // assertSame checks that -0.57 lands in the very first class object. The message shows that
    // class's value on failure.
    assertSame(r.getLegendClass(0), r.fetchLegendClass(-0.57), "the minimum is in the first class: " + r.getLegendClass(0).getValue());
  }

  /** A layer in memory of unit squares (featureType 2) or points (0) in a row, holding the values in a field VAL. */
  private static FeatureLayer layerOf(int featureType, int sqlType, Object... values)
  {
    // Two fields, the shape and VAL, with VAL given width 10 and 3 decimals.
    com.esri.mo2.data.feat.BaseFields fields = new com.esri.mo2.data.feat.BaseFields();
    fields.addField(com.esri.mo2.data.feat.Field.ShapeField);
    fields.addField(new com.esri.mo2.data.feat.BaseField("VAL", sqlType, 10, 3));
    com.esri.mo2.data.feat.BaseMemoryFeatureClass fc = new com.esri.mo2.data.feat.BaseMemoryFeatureClass(featureType, fields);
    fc.setName("sites");
    for (int i = 0; i < values.length; i++) {
      com.esri.mo2.data.feat.BaseFeature f = new com.esri.mo2.data.feat.BaseFeature();
      f.setFields(fields);
      // Feature i sits at x = 2i, either as a point or as a closed unit square from 2i to 2i+1.
      // That leaves a one-unit gap between neighbours. The ring repeats its first corner to close
      // it.
      Object shape = featureType == 0 ? new com.esri.mo2.cs.geom.Point(2 * i, 0)
          : new com.esri.mo2.cs.geom.BasePolygon(new com.esri.mo2.cs.geom.BaseRing(new com.esri.mo2.cs.geom.BasePointsArray(
              new double[] {2 * i, 2 * i, 2 * i + 1, 2 * i + 1, 2 * i}, new double[] {0, 1, 1, 0, 0})));
      f.setValues(new Object[] {shape, values[i]});
      fc.addFeature(f);
    }
    return new com.esri.mo2.map.dpy.BaseFeatureLayer(fc, new com.esri.mo2.map.draw.BaseSimpleRenderer());
  }

  @Test
  void graduatedClassesSpanTheValuesWhenTheFirstFeatureHasNone() throws Exception
  {
    // The first feature has no value, so the class range must come from 2.0, 4.0 and 8.0 alone.
    FeatureLayer layer = layerOf(0, java.sql.Types.DOUBLE, null, 2.0, 4.0, 8.0);
    ClassBreaksRendererUI ui = new ClassBreaksRendererUI(null, 0, layer, layer.getRenderer());
    ui.fieldBox.setSelectedItem("VAL");
    BaseClassBreaksRenderer r = (BaseClassBreaksRenderer) ui.getRenderer();
    // The test expects the last class at index 4 and the maximum, 8.0, in it.
    assertSame(r.getLegendClass(4), r.fetchLegendClass(8.0), "the maximum is in the last class: " + r.getLegendClass(0).getValue());
  }

  @Test
  void uniqueValuesDrawAFeatureWithoutAValueInGrey() throws Exception
  {
    // One square has the value A and the other has no value.
    FeatureLayer layer = layerOf(2, java.sql.Types.VARCHAR, "A", null);
    UniqueValuesRendererUI ui = new UniqueValuesRendererUI(null, 2, layer, layer.getRenderer());
    ui.fieldCombo.setSelectedItem("VAL");
    com.esri.mo2.map.draw.BaseValueMapRenderer r = (com.esri.mo2.map.draw.BaseValueMapRenderer) ui.getRenderer();
    // The symbol used for a missing value is expected to be a polygon symbol painted gray. A null
    // symbol makes the assertion fail instead of throwing on the cast.
    com.esri.mo2.map.draw.Symbol none = r.fetchSymbol(null);
    assertEquals(java.awt.Color.gray, none == null ? null : ((com.esri.mo2.map.draw.SimplePolygonSymbol) none).getPaint());
  }

  @Test
  void hatchedUniqueValueKeepsItsColourWhenReopened() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    com.esri.mo2.map.draw.BaseUniqueValueRenderer r = new com.esri.mo2.map.draw.BaseUniqueValueRenderer();
    com.esri.mo2.data.feat.Fields fields = layer.getFeatureClass().getFields();
    r.setField(fields.getField(fields.findField("NAME")));
    com.esri.mo2.map.draw.SimplePolygonSymbol hatch = new com.esri.mo2.map.draw.SimplePolygonSymbol();
    // The fill is a horizontal hatch in blue, so the colour is held inside a pattern paint rather
    // than as a plain colour.
    hatch.setPaint(com.esri.mo2.map.draw.AoFillStyle.getPaint(com.esri.mo2.map.draw.AoFillStyle.HORIZONTAL_FILL, java.awt.Color.blue));
    r.addValue(hatch, "A");
    // Opening the editor on this renderer must show blue in the first cell of its table.
    assertEquals(java.awt.Color.blue, new UniqueValuesRendererUI(map, 2, layer, r).tableModel.getValueAt(0, 0));
  }

  @Test
  void fillOutlineStyleNoneDrawsNoOutline() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    SimpleRenderer ui = new SimpleRenderer(2, layer.getRenderer(), map);
    // Picking None as the outline style must leave the polygon symbol with no boundary.
    ui.outlineStyleCombo.setSelectedItem("None");
    com.esri.mo2.map.draw.BaseSimpleRenderer r = (com.esri.mo2.map.draw.BaseSimpleRenderer) ui.getSimpleRenderer();
    assertFalse(((com.esri.mo2.map.draw.SimplePolygonSymbol) r.getSymbol()).getBoundary());
  }

  @Test
  void hatchFillWithoutOutlineReopensWithoutOutline() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    SimpleRenderer ui = new SimpleRenderer(2, ((FeatureLayer) map.getLayerset().layerAt(0)).getRenderer(), map);
    // Sets a horizontal hatch with the outline removed; the renderer built from these settings is
    // then reopened in a second editor.
    ui.styleCombo.setSelectedItem("Horizontal");
    ui.removeOutlineBox.setSelected(true);
    // opened again on what Apply gave, and OK pressed with nothing changed
    com.esri.mo2.map.draw.BaseSimpleRenderer r = (com.esri.mo2.map.draw.BaseSimpleRenderer)
        new SimpleRenderer(2, ui.getSimpleRenderer(), map).getSimpleRenderer();
    assertFalse(((com.esri.mo2.map.draw.SimplePolygonSymbol) r.getSymbol()).getBoundary());
  }

  @Test
  void textLabelsOfARoadLayerOnceShieldedGoOnTheLineTheDialogShows() throws Exception
  {
    Map map = new Map();
    com.esri.mo2.ui.bean.Layer roads = new com.esri.mo2.ui.bean.Layer();
    roads.setDataset("0;" + new File("data/roads.shp").getAbsolutePath());
    map.add(roads);
    new JPanel().add(map);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    // A shield-symbol label renderer on LANES, set before the dialog opens so the dialog must read
    // it.
    com.esri.mo2.map.draw.BaseSimpleLabelRenderer shields = new com.esri.mo2.map.draw.BaseSimpleLabelRenderer();
    shields.setSymbol(new com.esri.mo2.map.draw.SimpleShieldSymbol());
    shields.setLabelField(layer.getFeatureClass().getFields().getField(layer.getFeatureClass().getFields().findField("LANES")));
    layer.setLabelRenderer(shields);
    LayerProperties props = new LayerProperties();
    props.setMap(map);
    props.setLayer((com.esri.mo2.map.dpy.DatasetLayer) layer);
    props.setVisible(true);
    LabelLinePlacement placement = find(props.getContentPane(), LabelLinePlacement.class).get(0);
    assertTrue(placement.onButton.isSelected(), "shields are placed on the line");
    // Turning shields off makes OK store a text symbol, whose line position must match the
    // placement the dialog showed.
    placement.useShieldsBox.doClick();
    props.onOk(null);
    assertEquals(4, ((com.esri.mo2.map.draw.SimpleTextSymbol) ((com.esri.mo2.map.draw.BaseSimpleLabelRenderer)
        layer.getLabelRenderer()).getSymbol()).getLineLabelPosition(), "On The Line, as shown");
  }

  @Test
  void pointLabelPlacementButton()
  {
    LabelPointPlacement placement = new LabelPointPlacement();
    placement.southEastButton.doClick();
    // The south-east button must give placement 5.
    assertEquals(5, placement.getPlacement());
  }
}
