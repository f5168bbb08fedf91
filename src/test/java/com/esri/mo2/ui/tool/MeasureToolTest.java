package com.esri.mo2.ui.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Measuring a distance on the map; the overlay shows the length in the unit chosen. */
class MeasureToolTest
{
  @TempDir File dir;

  /** A measure tool added to the map and chosen, as the tool bar chooses it. */
  private static MeasureTool chosenTool(Map map)
  {
    MeasureTool tool = new MeasureTool();
    map.add(tool);
    map.setSelectedTool(tool);
    return tool;
  }

  @Test
  void measuresADragAndConvertsTheUnit() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MeasureTool tool = chosenTool(map);
    java.awt.Point a = map.transformWorldToPixel(0, 5), b = map.transformWorldToPixel(30, 5);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, a.x, a.y, 1);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, b.x, b.y, 0);
    // the overlay is drawn, and the segment length computed, when the tool paints
    tool.setBounds(0, 0, map.getWidth(), map.getHeight());
    BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    tool.paint(g);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, b.x, b.y, 1);
    tool.paint(g);
    g.dispose();
    // the segment is drawn in red along y = 5
    java.awt.Point mid = map.transformWorldToPixel(15, 5);
    assertNotEquals(0, img.getRGB(mid.x, mid.y) & 0xffffff, "segment drawn");
    double miles = total(tool);
    assertTrue(miles > 0, "a length was measured: " + miles);
    tool.setMeasureUnit(6); // kilometres
    assertEquals(miles * 1.609344, total(tool), miles * 0.01);
  }

  @Test
  void aClickAfterADragLeavesTheTotal() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MeasureTool tool = chosenTool(map);
    tool.setBounds(0, 0, map.getWidth(), map.getHeight());
    java.awt.Point a = map.transformWorldToPixel(0, 5), b = map.transformWorldToPixel(30, 5);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, a.x, a.y, 1);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, b.x, b.y, 0);
    MapFixture.paint(tool); // the drag's repaint draws the overlay
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_RELEASED, b.x, b.y, 1);
    double miles = total(tool);
    // a press and release with no drag in between is a segment of length 0
    MapFixture.click(map, b.x, b.y);
    assertEquals(miles, total(tool), 1e-9);
  }

  @Test
  void rhumbWestAlongAParallelInAGeographicMap() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    map.setCoordinateSystem(com.esri.mo2.cs.gdb.GeodeticDatabase.getDatabase().getCoordinateSystem(4326));
    MapFixture.settle(map);
    MeasureTool tool = chosenTool(map);
    tool.setBounds(0, 0, map.getWidth(), map.getHeight());
    // west along the parallel 5N: the rhumb line is the parallel, a little longer than the geodesic
    java.awt.Point a = map.transformWorldToPixel(30, 5), b = map.transformWorldToPixel(0, 5);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, a.x, a.y, 1);
    MapFixture.mouse(map, java.awt.event.MouseEvent.MOUSE_DRAGGED, b.x, a.y, 0);
    java.util.Map<String, Number> texts = new java.util.HashMap<>();
    tool.paintComponent(new javax.swing.DebugGraphics(MapFixture.paint(map).createGraphics()) {
      public void drawString(String s, int x, int y) {
        try { texts.put(s.split(":")[0], new java.text.DecimalFormat().parse(s.split(":")[1].trim())); } catch (java.text.ParseException e) { fail(s); }
      }
    });
    double geodesic = texts.get("Geodesic").doubleValue();
    assertEquals(geodesic, texts.get("Rhumb").doubleValue(), geodesic * 0.001);
  }

  @Test
  void aDegreeAlongAParallelIsAsLongSouthAsNorth() throws Exception
  {
    // in a map in degrees a segment is measured on the sphere, whose radius shrinks toward both poles
    Map map = MapFixture.mapWithSquares(dir);
    assertEquals(0, map.getMapUnit());
    double north = map.computeDistance(new com.esri.mo2.cs.geom.Point(0, 60), new com.esri.mo2.cs.geom.Point(1, 60));
    double south = map.computeDistance(new com.esri.mo2.cs.geom.Point(0, -60), new com.esri.mo2.cs.geom.Point(1, -60));
    assertEquals(north, south, north * 1e-9);
  }

  private static double total(MeasureTool tool) throws Exception
  {
    java.lang.reflect.Field f = MeasureTool.class.getDeclaredField("totalLength");
    f.setAccessible(true);
    return f.getDouble(tool);
  }
}
