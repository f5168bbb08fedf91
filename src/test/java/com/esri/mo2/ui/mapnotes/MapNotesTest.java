package com.esri.mo2.ui.mapnotes;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.aims.MapServer;

/** Map notes drawn with the notes tool, selected, moved, saved to the server and loaded back. */
class MapNotesTest
{
  /**
   * JUnit supplies a fresh temporary directory to each test; it holds the fixture map's data and
   * the server's description file.
   */
  @TempDir File dir;

  /**
   * Builds one button 1 event at the pixel of world point (wx, wy) and routes it by id; any id
   * other than pressed, released or dragged goes to mouseClicked.
   */
  private static void mouse(Map map, MapNotesTool tool, int id, double wx, double wy, int clicks)
  {
    Point p = map.transformWorldToPixel(wx, wy);
    // The click count is passed through, so a count of 2 reaches the tool as a double click.
    MouseEvent e = new MouseEvent(map, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_PRESSED) tool.mousePressed(e);
    else if (id == MouseEvent.MOUSE_RELEASED) tool.mouseReleased(e);
    else if (id == MouseEvent.MOUSE_DRAGGED) tool.mouseDragged(e);
    else tool.mouseClicked(e);
  }

  /**
   * Sends press, release and click at one point, the order AWT delivers them for a single click.
   */
  private static void click(Map map, MapNotesTool tool, double wx, double wy, int clicks)
  {
    mouse(map, tool, MouseEvent.MOUSE_PRESSED, wx, wy, clicks);
    mouse(map, tool, MouseEvent.MOUSE_RELEASED, wx, wy, clicks);
    mouse(map, tool, MouseEvent.MOUSE_CLICKED, wx, wy, clicks);
  }

  private static List<Element> elements(MapNotesLayer lyr)
  {
    List<Element> l = new ArrayList<>();
    // A filter with no conditions selects every note; a null result leaves the list empty.
    SelectionSet all = lyr.getSelectableDataset().select(new com.esri.mo2.data.feat.BaseQueryFilter());
    if (all != null)
      for (java.util.Iterator i = all.iterator(); i.hasNext();) l.add((Element) lyr.getSelectableDataset().getData((Comparable) i.next()));
    return l;
  }

  /**
   * One note is drawn in each of the four add modes plus one text note, hence the count of 5
   * below.
   */
  @Test
  void drawSelectModifySaveAndLoadNotes() throws Exception
  {
    MapServer server = notesServer();
    try {
      Map map = MapFixture.mapWithSquares(dir);
      MapNotesTool tool = toolOn(map, server);
      tool.addMapNotesLayer("Notes");
      MapNotesLayer notes = tool.getSelectedLayer2();

      tool.setMode(MapNotesTool.ADD_POINT_MODE);
      click(map, tool, 5, 5, 1);
      tool.setMode(MapNotesTool.ADD_LINE_MODE);
      // The line runs from (1, 9) to (9, 9); the repeated click with count 2 at the last vertex
      // completes it.
      click(map, tool, 1, 9, 1);
      click(map, tool, 9, 9, 1);
      click(map, tool, 9, 9, 2);
      tool.setMode(MapNotesTool.ADD_POLYGON_MODE);
      // Triangle (21, 1), (29, 1), (25, 9), completed by the double click at its last vertex.
      click(map, tool, 21, 1, 1);
      click(map, tool, 29, 1, 1);
      click(map, tool, 25, 9, 1);
      click(map, tool, 25, 9, 2);
      tool.setMode(MapNotesTool.ADD_IMAGE_MODE);
      // An 8 by 8 RGB picture is given to the image mode before the click places it at (15, 8).
      tool.setToolImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), null);
      click(map, tool, 15, 8, 1);
      // The text tool takes its text from a modal dialog; here it is given directly.
      AddTextTool text = new AddTextTool();
      text.setMainMap(map);
      text.setMapNotesTool(tool);
      text.setMapNotesLayer(notes);
      text.setText("note");
      text.setColor(Color.blue);
      text.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
      Point at = map.transformWorldToPixel(15, 3);
      // Hand-built click at the pixel of (15, 3) with no modifiers, which places the text note
      // there.
      text.mouseClicked(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));

      List<Element> drawn = elements(notes);
      // Concatenating with "" puts the list's contents into the failure message.
      assertEquals(5, drawn.size(), "" + drawn);

      tool.setMode(MapNotesTool.SELECT_ELEMENT_MODE);
      // A click on the text's anchor at (15, 3) must select exactly one element.
      click(map, tool, 15, 3, 1);
      assertEquals(1, notes.getSelectionSet().size());
      Element label = elements(notes).stream().filter(e -> e instanceof BaseLabelElement).findFirst().get();
      // Left edge before the move, so the shift can be checked independently of the label's width.
      double x = label.getGeometry().getEnvelope().getMinX();
      tool.setMode(MapNotesTool.MODIFY_ELEMENT_MODE);
      mouse(map, tool, MouseEvent.MOUSE_PRESSED, 15, 3, 1);
      // Press at x 15 and release at x 20 with no drag event in between should shift the label 5
      // units; for example, a left edge at 15 should end near 20, within 0.5.
      mouse(map, tool, MouseEvent.MOUSE_RELEASED, 20, 3, 1);
      assertEquals(x + 5, label.getGeometry().getEnvelope().getMinX(), 0.5, "moved");

      // The submit must report success before a second tool reads the folder back.
      assertTrue(tool.submitSession(true));
      // A new tool on the same map, server and folder loads the stored notes through
      // reloadMapNotes.
      MapNotesTool loaded = toolOn(map, server);
      loaded.reloadMapNotes();
      MapNotesLayer back = loaded.getMapNotesLayerGroup().getLayer("Notes");
      assertNotNull(back);
      List<Element> read = elements(back);
      assertEquals(5, read.size(), "" + read);
      assertTrue(read.stream().anyMatch(e -> e instanceof BaseLabelElement));
      assertTrue(read.stream().anyMatch(e -> e instanceof ImageElement));
    } finally {
      // Stops the server however the test ends.
      server.stop();
    }
  }

  /** A notes tool on the map with a notes layer of the name that holds one point note at (5, 5). */
  private static MapNotesTool toolWithAPoint(Map map, String layer) throws Exception
  {
    MapNotesTool tool = new MapNotesTool();
    // Added to the map before init, the same order toolOn uses.
    map.add(tool);
    tool.init();
    tool.addMapNotesLayer(layer);
    tool.setMode(MapNotesTool.ADD_POINT_MODE);
    click(map, tool, 5, 5, 1);
    return tool;
  }

  /** A map notes tool with a point note selected and dragged from (5, 5) to (8, 5). */
  private static MapNotesTool toolWithAPointMoved(Map map) throws Exception
  {
    MapNotesTool tool = toolWithAPoint(map, "Notes");
    tool.setMode(MapNotesTool.SELECT_ELEMENT_MODE);
    // The first click selects the note; the press at (5, 5) and release at (8, 5) then move it 3
    // units in x.
    click(map, tool, 5, 5, 1);
    mouse(map, tool, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
    mouse(map, tool, MouseEvent.MOUSE_RELEASED, 8, 5, 1);
    return tool;
  }

  @Test
  void aSelectedNoteIsDraggedAndUndoPutsItBack() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapNotesTool tool = toolWithAPointMoved(map);
    // Minimum x is 5 + 3 = 8 after the drag.
    assertEquals(8, elements(tool.getSelectedLayer2()).get(0).getEnvelope().getMinX(), 0.5, "moved");
    // Undo returns minimum x to 5.
    tool.undo();
    assertEquals(5, elements(tool.getSelectedLayer2()).get(0).getEnvelope().getMinX(), 0.5, "put back");
    // Reselects the note and moves it from y 5 to y 8, so undo must leave the note movable.
    click(map, tool, 5, 5, 1);
    mouse(map, tool, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
    mouse(map, tool, MouseEvent.MOUSE_RELEASED, 5, 8, 1);
    assertEquals(8, elements(tool.getSelectedLayer2()).get(0).getEnvelope().getMinY(), 0.5, "moved after the undo");
  }

  @Test
  void aNoteMovedThenUndoneAndRedoneIsStillSelectedAndMovesAgain() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapNotesTool tool = toolWithAPointMoved(map);
    tool.undo();
    // After the undo and redo the note is back at (8, 5); the press there and release at (8, 8)
    // move it without a new select click.
    tool.redo();
    mouse(map, tool, MouseEvent.MOUSE_PRESSED, 8, 5, 1);
    mouse(map, tool, MouseEvent.MOUSE_RELEASED, 8, 8, 1);
    assertEquals(8, elements(tool.getSelectedLayer2()).get(0).getEnvelope().getMinY(), 0.5, "moved after the redo");
  }

  @Test
  void undoOfAnotherLayerLeavesNewNotesInTheSelectedLayer() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapNotesTool tool = toolWithAPoint(map, "A");
    tool.addMapNotesLayer("B");
    tool.setMode(MapNotesTool.ADD_POINT_MODE);
    // Undo runs while B is the selected layer; the point drawn next at (25, 5) must land in B,
    // while A keeps its one note and stays minimized.
    tool.undo();
    click(map, tool, 25, 5, 1);
    assertEquals(1, elements(tool.getMapNotesLayerGroup().getLayer("B")).size(), "drawn in the selected layer");
    assertEquals(1, elements(tool.getMapNotesLayerGroup().getLayer("A")).size());
    assertTrue(tool.getMapNotesLayerGroup().getLayer("A").isMinimized());
  }

  @Test
  void aClickNextToAMinimizedLayerSelectsTheLayerClicked() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    MapNotesTool tool = toolWithAPoint(map, "A");
    tool.addMapNotesLayer("B");
    Point a = map.transformWorldToPixel(5, 5);
    // A world point 12 pixels right of and 12 pixels above A's note.
    com.esri.mo2.cs.geom.Point b = map.transformPixelToWorld(a.x + 12, a.y - 12);
    tool.setMode(MapNotesTool.ADD_POINT_MODE);
    // Drawing the point in B minimizes A.
    click(map, tool, b.getX(), b.getY(), 1);
    assertTrue(tool.getMapNotesLayerGroup().getLayer("A").isMinimized());
    tool.setMode(MapNotesTool.SELECT_MAPNOTES_MODE);
    // In layer select mode, a click at the same point must pick B rather than A.
    click(map, tool, b.getX(), b.getY(), 1);
    assertEquals("B", tool.getSelectedLayer2().getName(), "A's 16 px icon is 12 px away");
  }

  @Test
  void theTextDialogShowsItsCancelButton() throws Exception
  {
    MapNotesTool tool = toolWithAPoint(MapFixture.mapWithSquares(dir), "Notes");
    // Entering text mode opens a modal dialog, so it is queued on the event thread to keep the
    // test thread free to find the dialog.
    javax.swing.SwingUtilities.invokeLater(() -> tool.setMode(MapNotesTool.ADD_TEXT_MODE));
    java.util.function.Supplier<java.util.Optional<java.awt.Window>> shown = () -> java.util.Arrays.stream(
        java.awt.Window.getWindows()).filter(w -> w instanceof TextInputDialog && w.isShowing()).findFirst();
    // Polls until a text input dialog is showing.
    MapFixture.waitFor(() -> shown.get().isPresent());
    java.awt.Container pane = ((TextInputDialog) shown.get().get()).getContentPane();
    javax.swing.JButton cancel = MapFixture.find(pane, javax.swing.JButton.class).stream()
        .filter(b -> b.getText().equals("Cancel")).findFirst().get();
    // Cancel's bounds are taken in content pane coordinates before the click closes the dialog.
    java.awt.Rectangle r = javax.swing.SwingUtilities.convertRectangle(cancel.getParent(), cancel.getBounds(), pane);
    javax.swing.SwingUtilities.invokeAndWait(cancel::doClick);
    // The whole button must fit inside the content pane.
    assertTrue(new java.awt.Rectangle(pane.getSize()).contains(r), r + " in " + pane.getSize());
  }

  /** The map server stand-in with a read-write folder "notes". */
  private MapServer notesServer() throws Exception
  {
    File data = new File(dir, "server.txt");
    // One line describing a read-write folder named notes.
    Files.write(data.toPath(), "folder notes RW test notes\n".getBytes());
    // The server is started with 0 as its port; getURL then gives the address the tools use.
    return new MapServer(data).start(0);
  }

  /** A map notes tool on the map, working in the server's folder "notes". */
  private static MapNotesTool toolOn(Map map, MapServer server) throws Exception
  {
    MapNotesTool tool = new MapNotesTool();
    map.add(tool);
    // The server URL and folder are set before init.
    tool.setServerURL(new URL(server.getURL()));
    tool.setFolder("notes");
    tool.init();
    return tool;
  }

  /** The notes of a layer holding the elements, after it is submitted to a server and loaded back. */
  private List<Element> savedAndLoaded(Element... notes) throws Exception
  {
    MapServer server = notesServer();
    try {
      Map map = MapFixture.mapWithSquares(dir);
      MapNotesTool tool = toolOn(map, server);
      tool.addMapNotesLayer("Notes");
      // Notes are added straight to the selected layer, without going through the mouse.
      for (Element note : notes) tool.getSelectedLayer2().addElement(note);
      assertTrue(tool.submitSession(true));
      MapNotesTool loaded = toolOn(map, server);
      loaded.reloadMapNotes();
      return elements(loaded.getMapNotesLayerGroup().getLayer("Notes"));
    } finally {
      server.stop();
    }
  }

  @Test
  void aFreehandNoteOfTwoStrokesIsLoadedBackWithBoth() throws Exception
  {
    BasePolyline strokes = new BasePolyline(2);
    // Two separate strokes from x 1 to x 9, one at y 1 and one at y 5, kept as two paths of one
    // polyline.
    strokes.setPath(new BasePath(new BasePointsArray(new double[] {1, 9}, new double[] {1, 1})), 0);
    strokes.setPath(new BasePath(new BasePointsArray(new double[] {1, 9}, new double[] {5, 5})), 1);
    Element back = savedAndLoaded(ElementXml.constructFeatureElement(strokes)).get(0);
    assertEquals(2, ((BasePolyline) back.getGeometry()).getPaths().length, "both strokes");
  }

  @Test
  void aTextNoteWithAnAmpersandIsLoadedBack() throws Exception
  {
    com.esri.mo2.map.draw.SimpleTextSymbol sym = new com.esri.mo2.map.draw.SimpleTextSymbol();
    sym.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    // The ampersand, quotes and angle brackets must come back as the same text.
    List<Element> back = savedAndLoaded(new BaseLabelElement("Fish & \"Chips\" <2>", 5, 5, 0, sym));
    assertEquals("Fish & \"Chips\" <2>", ((BaseLabelElement) back.get(0)).getText());
  }

  @Test
  void aTextNoteOnARectangleIsLoadedBackInFrontOfIt() throws Exception
  {
    com.esri.mo2.map.draw.SimpleTextSymbol sym = new com.esri.mo2.map.draw.SimpleTextSymbol();
    sym.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    // The rectangle spans (1, 1) to (8, 8) and the label is added after it, so the label must also
    // be read back second.
    List<Element> back = savedAndLoaded(ElementXml.constructFeatureElement(new com.esri.mo2.cs.geom.Envelope(1, 1, 8, 8)),
        new BaseLabelElement("Quay", 5, 5, 0, sym));
    // the layer draws its notes in this order, the last on top
    assertTrue(back.get(1) instanceof BaseLabelElement, "" + back);
  }

  @Test
  void aPolygonNoteOfTwoRingsOneWithAHoleIsLoadedBackWhole() throws Exception
  {
    // A 10 by 10 square with a 4 by 4 hole at (3, 3), plus a separate square at x 20: two outer
    // rings and one hole.
    java.awt.geom.Area area = new java.awt.geom.Area(new java.awt.Rectangle(0, 0, 10, 10));
    area.subtract(new java.awt.geom.Area(new java.awt.Rectangle(3, 3, 4, 4)));
    area.add(new java.awt.geom.Area(new java.awt.Rectangle(20, 0, 10, 10)));
    Element back = savedAndLoaded(ElementXml.constructFeatureElement(new com.esri.mo2.cs.geom.BasePolygon(area))).get(0);
    com.esri.mo2.cs.geom.BasePolygon poly = (com.esri.mo2.cs.geom.BasePolygon) back.getGeometry();
    // Three rings are expected: two outer rings and one hole.
    assertEquals(3, poly.size(), "two rings and a hole");
    // Rebuilding an Area from the loaded polygon must give the same shape that was saved.
    assertTrue(area.equals(com.esri.mo2.cs.geom.BasePolygon.createArea(poly)), "the same area");
  }
}
