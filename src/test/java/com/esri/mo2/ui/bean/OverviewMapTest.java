package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The overview map and the scale bar joined to a Map, as a host joins them. */
class OverviewMapTest
{
  @TempDir File dir;

  /** An overview of the map's squares whose extent frame is red, filled with the given alpha. */
  private static OverviewMap overviewOf(Map map, int fillAlpha)
  {
    OverviewMap overview = new OverviewMap();
    overview.setMap(map);
    overview.addLayer(map.getLayerset().layerAt(0));
    overview.setRectangleFillColor(Color.red, fillAlpha);
    return overview;
  }

  @Test
  void overviewShowsTheLayerAndItsFrameMovesTheMap() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 0);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(overview); frame.pack(); frame.setVisible(true); });
    try {
      map.setExtent(new Envelope(2, 2, 6, 4));
      // the squares' black outline and the red frame of the map's extent
      // checked on one painted image: a redraw of the overview under way may paint it empty
      BufferedImage[] img = new BufferedImage[1];
      MapFixture.waitFor(() -> count(img[0] = MapFixture.paint(overview), 0x000000) > 0 && count(img[0], 0xff0000) > 0);
      assertTrue(count(img[0], 0x000000) > 0, "layer drawn");
      assertTrue(count(img[0], 0xff0000) > 0, "extent frame drawn");

      double x = map.getExtent().getMinX();
      int[][] drag = {{MouseEvent.MOUSE_PRESSED, 20}, {MouseEvent.MOUSE_DRAGGED, 40}, {MouseEvent.MOUSE_RELEASED, 40}};
      for (int[] d : drag)
        overview.dispatchEvent(new MouseEvent(overview, d[0], 0, MouseEvent.BUTTON1_DOWN_MASK, d[1], 30, 1, false, MouseEvent.BUTTON1));
      assertTrue(map.getExtent().getMinX() > x + 1, "dragging the frame right moves the map: " + map.getExtent());
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void aClickBeforeTheFirstRedrawLeavesTheMapWhereItIs() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 0);
    overview.setSize(200, 150);
    Envelope before = map.getExtent();
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
      overview.dispatchEvent(new MouseEvent(overview, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 75, 1, false, MouseEvent.BUTTON1));
    assertEquals(before, map.getExtent());
  }

  /** Each drag of the frame moves the map and keeps its scale; a click leaves the map where it is (no extent event for Previous). */
  @Test
  void draggingTheFrameKeepsTheMapScale() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 0);
    overview.setPreferredSize(new java.awt.Dimension(200, 150)); // as the example's
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(overview); frame.pack(); frame.setVisible(true); });
    try {
      map.setExtent(new Envelope(2.1, 2.3, 6.1, 2.2));
      MapFixture.settle(map);
      Envelope before = map.getExtent();
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
        overview.dispatchEvent(new MouseEvent(overview, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 75, 1, false, MouseEvent.BUTTON1));
      assertEquals(before, map.getExtent(), "a click");
      double width = map.getExtent().getWidth();
      for (int i = 0; i < 3; i++) {
        for (int[] d : new int[][] {{MouseEvent.MOUSE_PRESSED, 20}, {MouseEvent.MOUSE_DRAGGED, 30}, {MouseEvent.MOUSE_RELEASED, 30}})
          overview.dispatchEvent(new MouseEvent(overview, d[0], 0, MouseEvent.BUTTON1_DOWN_MASK, d[1], 30, 1, false, MouseEvent.BUTTON1));
        MapFixture.settle(map);
      }
      assertEquals(width, map.getExtent().getWidth(), 1e-6, "after three drags: " + map.getExtent());
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /** An overview recentred on the map shows the map's frame at its middle, up and down as across. */
  @Test
  void theOverviewCentresTheMapFrame() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 0);
    overview.setPreferredSize(new java.awt.Dimension(200, 150)); // as the example's
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(overview); frame.pack(); frame.setVisible(true); });
    try {
      map.setExtent(new Envelope(14, 4.5, 3, 1));
      MapFixture.settle(map);
      BufferedImage img = MapFixture.paint(overview);
      int top = img.getHeight(), bottom = -1, left = img.getWidth(), right = -1;
      for (int y = 0; y < img.getHeight(); y++)
        for (int x = 0; x < img.getWidth(); x++)
          if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) {
            top = Math.min(top, y); bottom = Math.max(bottom, y); left = Math.min(left, x); right = Math.max(right, x);
          }
      assertEquals((img.getWidth() - 1) / 2.0, (left + right) / 2.0, 1.5, "across");
      assertEquals((img.getHeight() - 1) / 2.0, (top + bottom) / 2.0, 1.5, "up and down, frame rows " + top + " to " + bottom);
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void aMapZoomedOutFarBeyondTheOverviewFillsItWithTheFrame() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 255);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(overview); frame.pack(); frame.setVisible(true); });
    try {
      // as after removing the layers that spread the map, or while Close Project removes them or a
      // project is loaded: the overview keeps to the remaining full extent
      map.setExtent(new Envelope(-1e7, -1e7, 2e7, 2e7));
      SwingUtilities.invokeAndWait(overview::redraw);
      assertTrue(count(MapFixture.paint(overview), 0xff0000) > 0, "extent frame drawn");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /** A group layer added to the map is given to the overview, as the example gives it each one. */
  @Test
  void anOverviewGivenAGroupLayerStillDrawsTheOtherLayers() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    OverviewMap overview = overviewOf(map, 0);
    com.esri.mo2.map.dpy.BaseGroupLayer group = new com.esri.mo2.map.dpy.BaseGroupLayer();
    group.setName("group");
    map.getLayerset().addLayer(group);
    overview.addLayer(group);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(overview); frame.pack(); frame.setVisible(true); });
    try {
      SwingUtilities.invokeAndWait(overview::redraw);
      assertTrue(count(MapFixture.paint(overview), 0x000000) > 0, "layer drawn");
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void scaleBarShowsThePointer() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    ScaleBar bar = new ScaleBar() {
      protected String formatXLabel(double x) { return String.valueOf(Math.round(x)); }
      protected String formatYLabel(double y) { return String.valueOf(Math.round(y)); }
    };
    bar.setMap(map);
    java.awt.Point p = map.transformWorldToPixel(25, 5);
    MapFixture.mouse(map, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
    assertEquals("X: 25", bar.xLabel.getText());
    assertEquals("Y: 5", bar.yLabel.getText());
  }

  @Test
  void scaleBarMenuOpensAtThePointerAndSetsTheUnits() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    ScaleBar bar = new ScaleBar();
    bar.setMap(map);
    bar.setPopupMenu();
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> { frame.add(bar); frame.pack(); frame.setVisible(true); });
    try {
      SwingUtilities.invokeAndWait(() -> bar.scalePainter.dispatchEvent(new MouseEvent(bar.scalePainter,
        MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 50, 20, 1, true, MouseEvent.BUTTON3)));
      java.awt.Point at = bar.scalePainter.getLocationOnScreen();
      at.translate(50, 20);
      assertEquals(at, bar.popupMenu.getLocationOnScreen(), "the menu opens at the pointer");
      // the Scale Units menu: miles, feet, meters, kilometers
      SwingUtilities.invokeAndWait(() -> ((javax.swing.JMenu) bar.popupMenu.getComponent(1)).getItem(3).doClick());
      assertEquals(6, bar.getScaleUnit());
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  @Test
  void scaleBarMapUnitsGoBackToDecimalDegrees() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    ScaleBar bar = new ScaleBar();
    bar.setMap(map);
    // the Map Units menu: decimal degrees, feet, meters
    bar.constructMapUnitsMenu(true).getItem(2).doClick();
    assertEquals(com.esri.mo2.util.Units.METERS, map.getMapUnit());
    bar.constructMapUnitsMenu(true).getItem(0).doClick();
    assertEquals(com.esri.mo2.util.Units.DECIMAL_DEGREES, map.getMapUnit());
  }

  private static int count(BufferedImage img, int rgb)
  {
    int n = 0;
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        if ((img.getRGB(x, y) & 0xffffff) == rgb) n++;
    return n;
  }
}
