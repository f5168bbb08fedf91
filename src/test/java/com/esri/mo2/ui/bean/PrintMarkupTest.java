/*
 * Exercises the Print and MarkupTool beans on a map that MapFixture builds with squares in a
 * temporary directory, feeding them synthetic mouse events through MapFixture's helpers. The print
 * tests must call getLayoutBounds before building printers from print.mapBounds and
 * print.tocBounds, then run PrintTask.print on a white image and count the pixels it inks. The
 * markup tests share helpers that add a tool, draw a polygon by clicks, select it with a rectangle
 * band and only then switch to modify mode, since modify and delete act on the current selection.
 * Each test then drags, clicks, deletes a vertex or undoes and redoes, and checks the edit layer's
 * geometry, its selection set or the text of the markup report.
 */
package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Print the map and Toc to an image; draw markup on the acetate layer, delete and undo it; move a first vertex, edit after Undo and Redo; select a polygon where its moved vertex is, delete a first vertex, drag and click a point; drag after Undo and Redo, Delete Vertex's envelope, history and floor. */
class PrintMarkupTest
{
  /**
   * JUnit gives each test a fresh directory, which each test hands to MapFixture.mapWithSquares.
   */
  @TempDir File dir;

  /**
   * Counts the pixels inside r that are not pure white, ignoring alpha and skipping 2 pixels in
   * from each edge; for r = (72, 72, 468, 648) it scans x from 74 to 537 and y from 74 to 717, and
   * a rectangle under 5 pixels wide or high gives 0.
   */
  private static int inked(BufferedImage img, Rectangle r)
  {
    int n = 0;
    for (int x = r.x + 2; x < r.x + r.width - 2; x++)
      for (int y = r.y + 2; y < r.y + r.height - 2; y++)
        if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
    return n;
  }

  @Test
  void printsMapAndTocToAnImage() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Toc toc = new Toc();
    toc.setMap(map);
    javax.swing.JFrame frame = new javax.swing.JFrame();
    frame.getContentPane().add(toc);
    frame.pack();
    // pack sizes the frame without showing it, and laying out the viewport gives the Toc's view
    // its size before it is printed.
    toc.getViewport().doLayout();
    Print print = new Print(map, toc);
    PageFormat pf = new PageFormat();
    // Fills print.mapBounds and print.tocBounds from the page; the two printers below are built
    // from these fields, so this call has to come first.
    print.getLayoutBounds(pf);
    // PrintTask is an inner class, so it is created through its Print instance.
    Print.PrintTask task = print.new PrintTask();
    task.mapPrinter = map.createMapPrinter(print.mapBounds);
    task.tocPrinter = toc.createTocPrinter(print.tocBounds);
    // A default PageFormat is a portrait Letter page of 612 by 792 points, so the image holds the
    // page at one pixel per point.
    BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    g.setColor(java.awt.Color.white);
    // White background, so inked counts only what the print task draws.
    g.fillRect(0, 0, page.getWidth(), page.getHeight());
    assertEquals(Printable.PAGE_EXISTS, task.print(g, pf, 0));
    // Page 1 is refused, so the map and the Toc go on a single page.
    assertEquals(Printable.NO_SUCH_PAGE, task.print(g, pf, 1));
    g.dispose();
    assertTrue(inked(page, print.mapBounds) > 0, "map printed");
    assertTrue(inked(page, print.tocBounds) > 0, "toc printed");
    frame.dispose();
  }

  @Test
  void printsTheMapWithinThePageChosenInThePrintDialog() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    Print print = new Print(map);
    Print.PrintTask task = print.new PrintTask();
    task.pageFormat = new PageFormat();
    task.pageFormat.setOrientation(PageFormat.LANDSCAPE); // the job's page, laid out before the dialog
    // The layout, and the map printer built from it, follow the landscape page, while print below
    // gets a different page.
    print.getLayoutBounds(task.pageFormat);
    task.mapPrinter = map.createMapPrinter(print.mapBounds);
    PageFormat portrait = new PageFormat(); // Portrait chosen in the dialog
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    g.setColor(java.awt.Color.white);
    g.fillRect(0, 0, 612, 792);
    task.print(g, portrait, 0);
    g.dispose();
    // The default portrait page keeps a 1-inch margin on 612 by 792 points, leaving the area 72 to
    // 540 across and 72 to 720 down.
    assertTrue(inked(page, new Rectangle(72, 72, 468, 648)) > 0, "map printed");
    // The strip from x = 539 to the page's edge at 612 lies just right of that area (72 + 468 =
    // 540), so any ink there would mean the map kept the landscape layout instead of fitting the
    // dialog's page.
    assertEquals(0, inked(page, new Rectangle(539, 0, 73, 792)), "nothing right of the printable area");
  }

  /** A markup tool on the map's squares layer, chosen and set to add features. */
  private static MarkupTool addingMarkup(Map map)
  {
    MarkupTool markup = new MarkupTool();
    markup.setMarkupLayer((FeatureLayer) map.getLayerset().layerAt(0));
    // Adding the tool to the map before selecting it; the deletion test instead uses setMap.
    map.add(markup);
    map.setSelectedTool(markup);
    // The mode is set after the tool is selected, so clicks on the map start a new feature.
    markup.setMode(MarkupTool.ADD_FEATURES_MODE);
    return markup;
  }

  @Test
  void markupIsDrawnOnTheAcetateLayer() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = addingMarkup(map);
    // Pixel corners of a triangle pointing up from a base at y = 80.
    int[][] pts = {{100, 80}, {160, 80}, {130, 20}};
    for (int[] p : pts) {
      MapFixture.mouse(map, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1);
      MapFixture.mouse(map, MouseEvent.MOUSE_RELEASED, p[0], p[1], 1);
    }
    // A second press at the last corner with 2 as its last argument ends the polygon, giving the
    // single element asserted below.
    MapFixture.mouse(map, MouseEvent.MOUSE_PRESSED, 130, 20, 2);
    MapFixture.mouse(map, MouseEvent.MOUSE_RELEASED, 130, 20, 2);
    assertTrue(markup.isModified());
    assertEquals(1, markup.getGraphicsLayer().size(), "one markup element");

    AcetateLayer acetate = markup.acetateLayer;
    // The acetate layer is sized to the map and painted straight into an image, so the map needs
    // no frame.
    acetate.setBounds(0, 0, map.getWidth(), map.getHeight());
    BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(java.awt.Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    acetate.paint(g);
    g.dispose();
    // At y = 60 the triangle's sides pass through x = 110 and x = 150, so (130, 60) lies inside
    // the polygon.
    assertNotEquals(0xffffff, img.getRGB(130, 60) & 0xffffff, "the new polygon is drawn");
  }

  @Test
  void deletingMarkupKeepsTheOtherSquareAndUndoKeepsTheSelection() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer squares = (FeatureLayer) map.getLayerset().layerAt(0);
    MarkupTool markup = new MarkupTool();
    markup.setMarkupLayer(squares);
    markup.setMap(map);
    map.setSelectedTool(markup);
    markup.setMode(MarkupTool.ADD_FEATURES_MODE);
    // World corners; the third is pressed only once, with 2 as its last argument, which both adds
    // it and ends the polygon.
    double[][] triangle = {{12, 8}, {18, 8}, {15, 2}};
    for (int i = 0; i < 3; i++) {
      java.awt.Point p = map.transformWorldToPixel(triangle[i][0], triangle[i][1]);
      MapFixture.mouse(map, MouseEvent.MOUSE_PRESSED, p.x, p.y, i < 2 ? 1 : 2);
      MapFixture.mouse(map, MouseEvent.MOUSE_RELEASED, p.x, p.y, i < 2 ? 1 : 2);
    }
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    // A band from (22, 8) to (28, 2) encloses square B only.
    java.awt.Point from = map.transformWorldToPixel(22, 8), to = map.transformWorldToPixel(28, 2);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    assertEquals(1, ((BaseGraphicsLayer) markup.getGraphicsLayer()).getSelectionSet().size(), "square B selected");

    // Entering delete mode removes the selected feature at once, with no further click.
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    // The layer's definition holds the features it still shows; square A has ID 1.
    SelectionSet shown = squares.getDefinition();
    assertEquals(1, shown.size());
    assertEquals(1, ((DataID) shown.iterator().next()).getID(), "square A, never chosen, is still drawn");

    markup.undo();
    BaseGraphicsLayer edit = (BaseGraphicsLayer) markup.getGraphicsLayer();
    assertEquals(2, edit.size());
    // After undo the edit layer holds two elements, and the selection must still name one of them,
    // as getData finds it.
    assertNotNull(edit.getData((Comparable) edit.getSelectionSet().iterator().next()), "the selection is of an element");
  }

  /** A polygon drawn with clicks at the corners, selected alone, in modify mode. */
  private static MarkupTool modifying(Map map, double[][] corners)
  {
    MarkupTool markup = addingMarkup(map);
    // the last corner is clicked, then double-clicked to finish the polygon
    for (int i = 0, n = corners.length; i <= n; i++) {
      // Math.min repeats the last corner when i equals n, so that corner is clicked once with
      // count 1 and once more with count 2.
      java.awt.Point p = map.transformWorldToPixel(corners[Math.min(i, n - 1)][0], corners[Math.min(i, n - 1)][1]);
      MapFixture.mouse(map, MouseEvent.MOUSE_PRESSED, p.x, p.y, i < n ? 1 : 2);
      MapFixture.mouse(map, MouseEvent.MOUSE_RELEASED, p.x, p.y, i < n ? 1 : 2);
    }
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    // A band from (11, 9) to (19, 1) encloses every corner the tests pass here, all with x from
    // 11.5 to 18 and y from 2 to 8.
    java.awt.Point from = map.transformWorldToPixel(11, 9), to = map.transformWorldToPixel(19, 1);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    markup.setMode(MarkupTool.MODIFY_FEATURES_MODE);
    return markup;
  }

  /** The triangle (12,2), (18,2), (15,8). */
  private static MarkupTool modifyingTriangle(Map map)
  {
    return modifying(map, new double[][] {{12, 2}, {18, 2}, {15, 8}});
  }

  /** The shape of the selected markup feature, as the edit layer now holds it. */
  private static Object selectedShape(MarkupTool markup)
  {
    BaseGraphicsLayer edit = (BaseGraphicsLayer) markup.getGraphicsLayer();
    // Takes the first selected key, so the selection must hold the drawn feature alone for the
    // result to be that feature.
    Object e = edit.getData((Comparable) edit.getSelectionSet().iterator().next());
    return ((com.esri.mo2.map.dpy.BaseFeatureElement) e).getGeometry();
  }

  /** The first ring of the selected markup polygon. */
  private static com.esri.mo2.cs.geom.PointCollection selectedRing(MarkupTool markup)
  {
    return ((com.esri.mo2.cs.geom.Polygon) selectedShape(markup)).getRing(0).getPoints();
  }

  @Test
  void anAddedFeatureWhoseVertexIsMovedIsReportedAsAdded() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point top = map.transformWorldToPixel(15, 8);
    // Moves the top vertex 10 pixels down; the feature was added in this session, so its report
    // still files it under added features.
    MapFixture.drag(map, top.x, top.y, top.x, top.y + 10);
    String report = markup.getMarkupReport();
    assertTrue(report.contains("<ADDEDFEATURES>") && !report.contains("MODIFIEDFEATURES"), report);
  }

  @Test
  void movingTheFirstVertexMovesTheRingsClosingCopyWithIt() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point first = map.transformWorldToPixel(12, 2);
    MapFixture.drag(map, first.x, first.y, first.x - 10, first.y + 10);
    com.esri.mo2.cs.geom.PointCollection ring = selectedRing(markup);
    // The expected spot is the world point under the pixel where the drag ended.
    com.esri.mo2.cs.geom.Point moved = map.transformPixelToWorld(first.x - 10, first.y + 10);
    assertEquals(0, moved.distance(ring.getPoint(0)), 1e-9, "first vertex moved");
    // A ring's last point repeats its first, so moving the first corner has to move the closing
    // copy too.
    assertEquals(0, moved.distance(ring.getPoint(ring.size() - 1)), 1e-9, "the ring closes there");
  }

  @Test
  void aClickJustOutsideTheFirstCornerKeepsTheRingClosed() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point first = map.transformWorldToPixel(12, 2);
    // A click 2 pixels off the first corner, below and to its left.
    MapFixture.click(map, first.x - 2, first.y + 2);
    com.esri.mo2.cs.geom.PointCollection ring = selectedRing(markup);
    // The triangle's closed ring had four points; after the click it holds five, with its last
    // still equal to the first.
    assertEquals(5, ring.size());
    assertEquals(ring.getPoint(0), ring.getPoint(4), "the ring closes on its first corner");
  }

  @Test
  void afterTwoUndosAndTwoRedosADragMovesTheSelectedPolygon() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point body = map.transformWorldToPixel(15, 4);
    // A drag from inside the triangle moves the whole polygon 10 pixels right.
    MapFixture.drag(map, body.x, body.y, body.x + 10, body.y);
    markup.undo();
    markup.undo();
    markup.redo();
    markup.redo();
    // Modify mode is set again after the redos before the next drag is tried.
    markup.setMode(MarkupTool.MODIFY_FEATURES_MODE);
    double x = selectedRing(markup).getPoint(1).getX();
    // The drag starts where the polygon's inside now is after the redos, 10 pixels right of its
    // first position.
    MapFixture.drag(map, body.x + 10, body.y, body.x + 30, body.y);
    assertTrue(selectedRing(markup).getPoint(1).getX() > x, "the drawn polygon moved");
  }

  @Test
  void aPolygonWhoseVertexIsMovedIsSelectedWhereTheVertexNowIs() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point top = map.transformWorldToPixel(15, 8);
    // Lifts the triangle's top 15 pixels, above its old height of 8.
    MapFixture.drag(map, top.x, top.y, top.x, top.y - 15);
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    // The band covers y from 8.6 to 9.9, above the triangle's original top at 8, so it catches the
    // triangle only where the moved vertex now is.
    java.awt.Point from = map.transformWorldToPixel(14, 9.9), to = map.transformWorldToPixel(16, 8.6);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    assertEquals(1, ((BaseGraphicsLayer) markup.getGraphicsLayer()).getSelectionSet().size(), "the moved triangle");
  }

  @Test
  void deletingASquaresFirstVertexLeavesATriangleClosedWithoutIt() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // The map is shown in a frame here, and likewise in every test that deletes a vertex.
    javax.swing.JFrame frame = MapFixture.showing(map);
    MarkupTool markup = addingMarkup(map);
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    // The band from (-1, 11) to (11, -1) encloses the square with a corner at (0, 0).
    java.awt.Point from = map.transformWorldToPixel(-1, 11), to = map.transformWorldToPixel(11, -1);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    markup.setMode(MarkupTool.MODIFY_FEATURES_MODE);
    MapFixture.deleteVertex(map, 0, 0);
    com.esri.mo2.cs.geom.PointCollection ring = selectedRing(markup);
    assertEquals(4, ring.size(), "three corners and the closing copy");
    assertEquals(ring.getPoint(0), ring.getPoint(3));
    // None of the four points may still be the deleted corner (0, 0).
    for (int i = 0; i < 4; i++) assertNotEquals(new com.esri.mo2.cs.geom.Point(0, 0), ring.getPoint(i));
    frame.dispose();
  }

  @Test
  void afterUndoAndRedoInModifyModeADragMovesTheRestoredVertex() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingTriangle(map);
    java.awt.Point top = map.transformWorldToPixel(15, 8);
    // Moves the top 10 pixels down; 20 pixels in all bring it from 8 to 6 in the assertion below,
    // so this map shows 10 pixels to a world unit.
    MapFixture.drag(map, top.x, top.y, top.x, top.y + 10);
    markup.undo();
    markup.redo();
    // Starts where the vertex stands after the redo, 10 pixels below its first place.
    MapFixture.drag(map, top.x, top.y + 10, top.x, top.y + 20);
    assertEquals(6, selectedRing(markup).getPoint(2).getY(), 0.1, "the restored triangle's top moved");
  }

  @Test
  void deletingAnOuterCornerShrinksThePolygonsEnvelope() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    javax.swing.JFrame frame = MapFixture.showing(map);
    MarkupTool markup = modifying(map, new double[][] {{11.5, 2}, {18, 2}, {18, 8}, {12, 8}});
    MapFixture.deleteVertex(map, 11.5, 2);
    // Deleting (11.5, 2) leaves (12, 8) as the leftmost corner, so the envelope's x goes from 11.5
    // to 12.
    assertEquals(12, ((com.esri.mo2.cs.geom.FeatureGeometry) selectedShape(markup)).getEnvelope().getX(), 0.1);
    frame.dispose();
  }

  @Test
  void deleteVertexIsUndoneAndRedone() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    javax.swing.JFrame frame = MapFixture.showing(map);
    MarkupTool markup = modifying(map, new double[][] {{12, 2}, {18, 2}, {18, 8}, {12, 8}});
    MapFixture.deleteVertex(map, 18, 8);
    markup.undo();
    // A square's closed ring has five points: four corners and the closing copy.
    assertEquals(5, selectedRing(markup).size(), "the corner is back");
    markup.redo();
    assertEquals(4, selectedRing(markup).size(), "and gone again");
    frame.dispose();
  }

  @Test
  void deleteVertexLeavesATriangleWhole() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    javax.swing.JFrame frame = MapFixture.showing(map);
    MarkupTool markup = modifyingTriangle(map);
    MapFixture.deleteVertex(map, 18, 2);
    // The triangle's ring keeps four points, three corners and the closing copy, so the deletion
    // leaves the triangle whole.
    assertEquals(4, selectedRing(markup).size());
    frame.dispose();
  }

  /** A markup tool on a point layer holding one point at (15, 5) dated 2021-12-31 0:00 GMT, the point selected, in modify mode. */
  private static MarkupTool modifyingPoint(Map map)
  {
    com.esri.mo2.data.feat.BaseFields fields = new com.esri.mo2.data.feat.BaseFields();
    fields.addField(com.esri.mo2.data.feat.Field.ShapeField);
    // A DATE field named WHEN beside the shape field.
    fields.addField(new com.esri.mo2.data.feat.BaseField("WHEN", java.sql.Types.DATE, 8, 0));
    // An in-memory feature class built on those fields, holding the single point added below.
    com.esri.mo2.data.feat.BaseMemoryFeatureClass points = new com.esri.mo2.data.feat.BaseMemoryFeatureClass(0, fields);
    points.setName("points");
    com.esri.mo2.data.feat.BaseFeature p = new com.esri.mo2.data.feat.BaseFeature();
    p.setFields(fields);
    p.setValues(new Object[] {new com.esri.mo2.cs.geom.Point(15, 5), new com.esri.mo2.util.Date(1640908800000L)});
    points.addFeature(p);
    // The point layer is drawn with a simple renderer and added to the map's layers, then used as
    // the markup layer.
    FeatureLayer layer = new com.esri.mo2.map.dpy.BaseFeatureLayer(points, new com.esri.mo2.map.draw.BaseSimpleRenderer());
    map.getLayerset().addLayer(layer);
    MarkupTool markup = new MarkupTool();
    markup.setMarkupLayer(layer);
    map.add(markup);
    map.setSelectedTool(markup);
    // No mode is set before this band, so the tool's starting mode is the one that selects; the
    // band from (14, 6) to (16, 4) encloses the point at (15, 5).
    java.awt.Point from = map.transformWorldToPixel(14, 6), to = map.transformWorldToPixel(16, 4);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    markup.setMode(MarkupTool.MODIFY_FEATURES_MODE);
    return markup;
  }

  @Test
  void aSelectedMarkupPointIsDraggedInModifyMode() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingPoint(map);
    java.awt.Point at = map.transformWorldToPixel(15, 5);
    // 30 pixels at 10 pixels to a unit move the point from x = 15 to 18.
    MapFixture.drag(map, at.x, at.y, at.x + 30, at.y);
    assertEquals(18, ((com.esri.mo2.cs.geom.Point) selectedShape(markup)).getX(), 0.1);
  }

  @Test
  void aClickOnASelectedMarkupPointInModifyModeLeavesIt() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingPoint(map);
    java.awt.Point at = map.transformWorldToPixel(15, 5);
    MapFixture.click(map, at.x, at.y);
    // A click with no movement leaves the point at x = 15.
    assertEquals(15, ((com.esri.mo2.cs.geom.Point) selectedShape(markup)).getX(), 1e-9);
  }

  @Test
  void aDeletedFeaturesMidnightDateIsReportedAsMidnight() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = modifyingPoint(map);
    // Entering delete mode deletes the selected point, so the report lists it with its date.
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    String report = markup.getMarkupReport();
    assertTrue(report.contains("valuestring=\"2021-12-31 00:00:00\""), report);
  }

  @Test
  void aSessionStartedAfterStopReportsNoDeletionOfTheOneBefore() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // The band from (22, 8) to (28, 2) selects square B.
    MarkupTool markup = selectingWithABand(map, 22, 8, 28, 2);
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    markup.stop();
    map.add(markup); // a new session, square B shown again
    // The deletion made before stop must not show up in the new session's report.
    assertFalse(markup.getMarkupReport().contains("DELETEDFEATURES"), markup.getMarkupReport());
  }

  @Test
  void aSecondReportListsOnlyTheDeletionMadeSinceTheFirst() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = selectingWithABand(map, 22, 8, 28, 2);
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    // The first report, made once square B is deleted, holds 2 in its deletedFeatures attribute.
    assertTrue(markup.getMarkupReport().contains("deletedFeatures=\"2\""), "square B");
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    // The band from (2, 8) to (8, 2) selects square A, which has ID 1.
    java.awt.Point from = map.transformWorldToPixel(2, 8), to = map.transformWorldToPixel(8, 2);
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    markup.setMode(MarkupTool.DELETE_FEATURES_MODE);
    String report = markup.getMarkupReport();
    // The second report holds only 1, leaving out square B's deletion, which the first report
    // already listed.
    assertTrue(report.contains("deletedFeatures=\"1\""), report);
  }

  @Test
  void aClickOnASelectedSquareInModifyModeLeavesItUnmodified() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MarkupTool markup = selectingWithABand(map, 2, 8, 8, 2);
    markup.setMode(MarkupTool.MODIFY_FEATURES_MODE);
    java.awt.Point inside = map.transformWorldToPixel(5, 5);
    // A click inside the selected square at (5, 5) must not count as a change, so the report lists
    // no modified features.
    MapFixture.click(map, inside.x, inside.y);
    assertFalse(markup.getMarkupReport().contains("MODIFIEDFEATURES"), markup.getMarkupReport());
  }

  /** Markup on the map's first layer, with the features under a band from (x0, y0) to (x1, y1) selected. */
  private static MarkupTool selectingWithABand(Map map, double x0, double y0, double x1, double y1) throws Exception
  {
    MarkupTool markup = addingMarkup(map);
    markup.setMode(MarkupTool.SELECT_FEATURES_RECTANGLE_MODE);
    java.awt.Point from = map.transformWorldToPixel(x0, y0), to = map.transformWorldToPixel(x1, y1);
    // Selection is complete once the drag ends, so callers may switch to delete or modify mode
    // right away.
    MapFixture.drag(map, from.x, from.y, to.x, to.y);
    return markup;
  }
}
