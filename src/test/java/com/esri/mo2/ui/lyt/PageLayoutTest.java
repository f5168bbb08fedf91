/*
 * Tests the page layout: adding each kind of element, the drawing, zoom and select tools, the
 * property panes, page setup, snapping to the grid, margins and guides, the rulers, printing
 * through PagePrinter, clipboard images, and saving and reloading a layout project. Most tests
 * build a 900x700 PageLayout with layout(), add elements directly with addElement or through the
 * layout's actions with fire(), and then read element envelopes, which are in page points at 72 to
 * the inch, or render images and test them with drawn(). Pane tests follow the dialog's order:
 * setElement opens a pane on an element, setters or found components change its fields, and
 * updateProperties applies them as OK does. One pane can serve every element of a kind, so several
 * tests open elements one after another in the same pane to check that nothing carries over. Mouse
 * input is sent straight to tool listeners as synthetic events, and modal choosers are answered by
 * Swing timers.
 */
package com.esri.mo2.ui.lyt;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.PolylineElement;
import com.esri.mo2.map.elt.RectangleElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.prj.LayoutProject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page layout with its elements, the layout tools, page setup and snapping, printing. */
class PageLayoutTest
{
  /**
   * Each test gets a fresh directory for its map data and saved layout.
   */
  @TempDir File dir;

  private static PageLayout layout()
  {
    // Sized and laid out without a window, so child components have bounds for the tools and panes
    // to use.
    PageLayout pl = new PageLayout();
    pl.setSize(900, 700);
    pl.doLayout();
    return pl;
  }

  private static void fire(PageLayout pl, String action)
  {
    // Runs the action directly, with the action's name as the command, with no menu or button
    // involved.
    pl.getLayoutActions().getAction(action).actionPerformed(new ActionEvent(pl, ActionEvent.ACTION_PERFORMED, action));
  }

  /** Adds a legend of the layout's map, which becomes the selected element, and gives its property pane. */
  private static LegendPropertyPane addLegend(PageLayout pl)
  {
    // Add Legend leaves the new legend selected, so the first selected element is that legend.
    fire(pl, LayoutActions.ADD_LEGEND);
    return (LegendPropertyPane) pl.getLayoutElement((LegendElement) pl.getSelectedElements().next()).getPropertyPane();
  }

  private static MouseEvent mouse(Component c, int id, int x, int y, int clicks)
  {
    // Left-button events, with the button-down mask set even on releases. clicks is the click
    // count, so 2 gives a double click; no event is a popup trigger.
    return new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1);
  }

  private static List<Class<?>> kinds(PageLayout pl)
  {
    // One class for each element on the page, duplicates included, so tests can check which kinds
    // are present.
    List<Class<?>> l = new ArrayList<>();
    for (Object e : pl.getLayoutElements().keySet()) l.add(e.getClass());
    return l;
  }

  private static MapElement addMap(PageLayout pl, Map map)
  {
    MapElement me = new MapElement(map);
    // The map element is placed at 50,50, 300 wide and 200 high.
    Envelope env = new Envelope(50, 50, 300, 200);
    me.setEnvelope(env);
    pl.addElement(me, "map", true, env);
    // Left selected, so that later actions in the tests, such as Add Legend and Add Overview Map,
    // run with the map element as the selection.
    pl.setSelectedElement(me);
    return me;
  }

  @Test
  void pageHoldsEveryKindOfElement() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    PageLayout pl = layout();
    MapElement me = addMap(pl, map);
    MapLayoutElement mle = (MapLayoutElement) pl.getLayoutElement(me);
    // The layout element's map shares the map's layer set.
    assertSame(map.getLayerset(), mle.getMap().getLayerset());
    mle.validateElement(); // as the layout does when it is resized
    MapFixture.settle(map);
    // drawn compares against the top left pixel, so any square drawn over the background counts.
    assertTrue(drawn(MapFixture.paint(map)), "the map element shows the squares");

    fire(pl, LayoutActions.ADD_LEGEND);
    // The scale bar and north arrow actions ask for a style in a modal chooser; here they are
    // added as the chooser would return them.
    ScaleBarElement bar = new ScaleBarElement();
    bar.setMap(map);
    pl.addElement(bar, "scaleBar1", false, new Envelope(100, 300, 300, 80));
    // The map element is selected again after the scale bar was added, so the overview map action
    // runs with the map as the selection, as it does after addMap.
    pl.setSelectedElement(me);
    fire(pl, LayoutActions.ADD_OVMAP);
    NorthArrowElement arrow = new NorthArrowElement();
    pl.addElement(arrow, "arrow", false, new Envelope(400, 50, 60, 60));
    fire(pl, LayoutActions.ADD_TEXT);

    GraphicTool tool = new GraphicTool(pl);
    tool.setDrawingType(LayoutActions.DRAWING_RECTANGLE_TOOL);
    // Press, drag and release mark a rectangle 60 pixels wide and 40 high.
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 500, 300, 1));
    tool.mouseDragged(mouse(tool, MouseEvent.MOUSE_DRAGGED, 560, 340, 0));
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 560, 340, 1));
    for (String type : new String[] {LayoutActions.DRAWING_POLYGON_TOOL, LayoutActions.DRAWING_POLYLINE_TOOL}) {
      tool.setDrawingType(type);
      // Three vertices; the last one is repeated with a click count of 2, so the shape ends with a
      // double click, as in use.
      int[][] pts = {{500, 400}, {560, 400}, {530, 450}, {530, 450}};
      for (int i = 0; i < pts.length; i++) {
        // Each point gets a press, a release and a click, in the order AWT delivers them.
        tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, pts[i][0], pts[i][1], i == 3 ? 2 : 1));
        tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, pts[i][0], pts[i][1], i == 3 ? 2 : 1));
        tool.mouseClicked(mouse(tool, MouseEvent.MOUSE_CLICKED, pts[i][0], pts[i][1], i == 3 ? 2 : 1));
      }
    }
    for (Object e : pl.getLayoutElements().keySet())
      if (e instanceof PolygonElement) {
        // The vertices span 60 by 50 pixels, so a 61x51 image holds the whole shape. Pixel (30,17)
        // lies inside the triangle, whose apex is at the bottom centre, while (0,50) lies outside
        // it; different colours there mean the inside was filled.
        BufferedImage img = new BufferedImage(61, 51, BufferedImage.TYPE_INT_RGB);
        ((PolygonElement) e).draw(img.createGraphics(), new Rectangle(0, 0, 61, 51));
        assertNotEquals(img.getRGB(0, 50), img.getRGB(30, 17), "the drawn polygon is filled");
      }
    // A 20x20 image element at 600,50 is added with the envelope it makes for itself.
    pl.addElement(new ImageElement(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), 600, 50));

    List<Class<?>> kinds = kinds(pl);
    // Each of the ten element classes must be present at least once.
    for (Class<?> k : new Class<?>[] {MapElement.class, LegendElement.class, ScaleBarElement.class, OverviewMapElement.class,
        NorthArrowElement.class, TextElement.class, RectangleElement.class, PolygonElement.class, PolylineElement.class,
        ImageElement.class})
      assertTrue(kinds.contains(k), k.getSimpleName() + " in " + kinds);
  }

  @Test
  void drawLineOfTwoPointsAddsALine() throws Exception
  {
    PageLayout pl = layout();
    GraphicTool tool = new GraphicTool(pl);
    tool.setDrawingType(LayoutActions.DRAWING_POLYLINE_TOOL);
    // a click at one end and a double click at the other, as Draw Line is used
    int[][] pts = {{300, 400}, {450, 460}, {450, 460}};
    for (int i = 0; i < pts.length; i++) {
      // The third event, at the end point repeated, has a click count of 2 and ends the line.
      tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, pts[i][0], pts[i][1], i == 2 ? 2 : 1));
      tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, pts[i][0], pts[i][1], i == 2 ? 2 : 1));
      tool.mouseClicked(mouse(tool, MouseEvent.MOUSE_CLICKED, pts[i][0], pts[i][1], i == 2 ? 2 : 1));
    }
    assertTrue(kinds(pl).contains(PolylineElement.class), "a line in " + kinds(pl));
  }

  @Test
  void freehandLineAfterAClickStartsWhereItIsDragged() throws Exception
  {
    PageLayout pl = layout();
    GraphicTool tool = new GraphicTool(pl);
    tool.setDrawingType(LayoutActions.DRAWING_FREEHANDLINE_TOOL);
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 300, 400, 1)); // a click without a drag
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 300, 400, 1));
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 450, 400, 1));
    tool.mouseDragged(mouse(tool, MouseEvent.MOUSE_DRAGGED, 500, 450, 0));
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 500, 450, 1));
    // The drag began at pixel x 450; removing the layout margin and dividing by the scale gives
    // that point in page points, within 1 point.
    for (Object e : pl.getLayoutElements().keySet())
      if (e instanceof PolylineElement)
        assertEquals((450 - pl.getLayoutMargin().width) / pl.getScale(), ((Element) e).getEnvelope().getMinX(), 1,
            "the line starts at the drag, not at the click");
    // Also fails if no line was made at all, since the loop above would then check nothing.
    assertTrue(kinds(pl).contains(PolylineElement.class), "a line in " + kinds(pl));
  }

  @Test
  void addedOverviewMapTakesTheEnvelopeItIsAddedWith() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    fire(pl, LayoutActions.ADD_OVMAP);
    // The overview map is expected at 120,350, 200 wide and 180 high; getBounds rounds the
    // envelope to whole units.
    for (Object e : pl.getLayoutElements().keySet())
      if (e instanceof OverviewMapElement)
        assertEquals(new Rectangle(120, 350, 200, 180), ((Element) e).getEnvelope().getBounds());
  }

  @Test
  void overviewMapPaneAppliesItsNameAndDescription() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    fire(pl, LayoutActions.ADD_OVMAP);
    OverviewMapElement ov = (OverviewMapElement) pl.getSelectedElements().next();
    LayoutElement le = pl.getLayoutElement(ov);
    ElementPropertyPane pane = le.getPropertyPane();
    // The name field is the text field that currently shows the element's name.
    for (javax.swing.JTextField f : MapFixture.find(pane, javax.swing.JTextField.class))
      if (f.getText().equals(le.getElementName())) f.setText("Inset");
    MapFixture.find(pane, javax.swing.JTextArea.class).get(0).setText("Where the map lies");
    // Applies the pane as OK does; the element's name and description must both change.
    pane.updateProperties();
    assertEquals("Inset", le.getElementName());
    assertEquals("Where the map lies", ov.getDescription());
  }

  @Test
  void legendAndScaleBarPanesApplyTitleAndDivisions() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    PageLayout pl = layout();
    addMap(pl, map);
    LegendPropertyPane lp = addLegend(pl);
    LegendElement legend = (LegendElement) pl.getSelectedElements().next();
    double width = legend.getEnvelope().getWidth();
    lp.setTitleName("A legend title a good deal longer");
    lp.updateProperties();
    // The legend's envelope grows to fit a longer title.
    assertTrue(legend.getEnvelope().getWidth() > width, "the legend element widens to its longer title");

    ScaleBarElement bar = new ScaleBarElement();
    bar.setMap(map);
    pl.addElement(bar, "scaleBar1", true, new Envelope(100, 300, 300, 80));
    // A scale bar pane is built for this bar, then tied to the bar's layout element.
    ScaleBarPropertyPane sp = new ScaleBarPropertyPane(bar);
    sp.setElement(pl.getLayoutElement(bar));
    // Two divisions for the bar.
    sp.scaleValueSpinner.setValue(2);
    // the Numbers pane's position list (Above, Below) sets where the numbers go
    for (javax.swing.JComboBox<?> box : MapFixture.find(sp, javax.swing.JComboBox.class))
      if (box.getItemCount() == 2 && ((javax.swing.JComponent) box.getParent()).getBorder() instanceof javax.swing.border.TitledBorder t
          && t.getTitle().equals("Numbers"))
        box.setSelectedIndex(1);
    sp.updateProperties();
    // Both settings from one updateProperties.
    assertEquals(2, bar.getSelectedTotalUnits(), "the scale bar takes the number of divisions set");
    assertEquals(1, bar.getNumPosition(), "numbers below the bar");
  }

  @Test
  void legendFontChoosersCancelledKeepTheFonts() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    LegendPropertyPane lp = addLegend(pl);
    // Both fonts are saved before the choosers open, so they can be compared after Cancel.
    java.awt.Font title = lp.getTitleFont(), label = lp.getItemLabelFont();
    // in each chooser that opens, Bold is ticked and then Cancel pressed
    java.util.Set<java.awt.Window> done = new java.util.HashSet<>();
    javax.swing.Timer user = new javax.swing.Timer(200, e -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof com.esri.mo2.ui.dlg.FontChooserUI && w.isShowing() && done.add(w)) {
          click(w, com.esri.mo2.util.Resource.getBundleText("Bold"));
          click(w, com.esri.mo2.util.Resource.getBundleText("Cancel"));
        }
    });
    user.start();
    // click presses every button with this text, so both Font buttons open their modal choosers in
    // turn; the timer answers each one while this call blocks.
    click(lp, PageLayout.getResourceText("LegendPropertyPane_TitlePane_Font")); // the title's and the patch label's Font...
    // Stopped only after both choosers have returned.
    user.stop();
    assertEquals(title, lp.getTitleFont(), "the title font after Cancel");
    assertEquals(label, lp.getItemLabelFont(), "the patch label font after Cancel");
  }

  @Test
  void legendPaneOkAfterAPaintKeepsTheLegendsSize() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    LegendPropertyPane lp = addLegend(pl);
    LegendElement legend = (LegendElement) pl.getSelectedElements().next();
    double width = legend.getEnvelope().getWidth();
    // Painting the legend once, as the page does, before its pane is opened.
    legend.draw(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics()); // painted on the page
    lp.setElement(pl.getLayoutElement(legend)); // Properties opened
    lp.updateProperties(); // and OK with nothing changed
    // The width must stay within half a point after an OK that changed nothing.
    assertEquals(width, legend.getEnvelope().getWidth(), 0.5, "the legend keeps its width");
  }

  @Test
  void legendRefreshedForAnAddedLayerStaysWhereItWas() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    PageLayout pl = layout();
    addMap(pl, map);
    LegendPropertyPane lp = addLegend(pl);
    LegendElement legend = (LegendElement) pl.getSelectedElements().next();
    // The legend is set to follow layer changes, and that setting is applied.
    lp.setListeningLayerChange(true);
    lp.updateProperties();
    double x = legend.getEnvelope().getX(), y = legend.getEnvelope().getY();
    com.esri.mo2.ui.bean.Layer layer = new com.esri.mo2.ui.bean.Layer();
    // A second squares layer is added to the map after the legend was made.
    layer.setDataset("0;" + MapFixture.writeSquares(dir).getPath());
    map.add(layer);
    // The map had one layer, so a refreshed legend lists two.
    assertEquals(2, legend.getLegend().getLegendLayers().size(), "the legend lists the added layer");
    assertEquals(x, legend.getEnvelope().getX(), 0.5, "and stays at its place on the page");
    assertEquals(y, legend.getEnvelope().getY(), 0.5);
  }

  @Test
  void legendSetToRefreshIsRefreshedAfterAnotherLegendsPropertiesWereOpened() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    PageLayout pl = layout();
    MapElement me = addMap(pl, map);
    LegendPropertyPane lp = addLegend(pl);
    LegendElement refreshed = (LegendElement) pl.getSelectedElements().next();
    lp.setListeningLayerChange(true);
    lp.updateProperties();
    // The map is selected again, so the second legend is made for it too.
    pl.setSelectedElement(me);
    addLegend(pl); // a second legend, its Properties shown in the same pane and closed
    LegendElement other = (LegendElement) pl.getSelectedElements().next();
    com.esri.mo2.ui.bean.Layer layer = new com.esri.mo2.ui.bean.Layer();
    layer.setDataset("0;" + MapFixture.writeSquares(dir).getPath());
    map.add(layer);
    assertEquals(2, refreshed.getLegend().getLegendLayers().size(), "the legend set to refresh lists the added layer");
    // The legend not set to refresh still lists only the one original layer.
    assertEquals(1, other.getLegend().getLegendLayers().size(), "the other legend is left as it was");
  }

  /** Sets the element's X in its Size and Position pane, its height on the page kept, and applies it. */
  private static void placeAtX(PageLayout pl, Element element, double x)
  {
    ElementPropertyPane pp = pl.getLayoutElement(element).getPropertyPane();
    // Converts the element's y into a distance from the top of the page, so the pane keeps its
    // height on the page. On a 792-point letter page, a minY of 100 gives a top of 692.
    double top = pl.getPage().getHeightInUnit(Page.POINTS) - element.getEnvelope().getMinY();
    pp.setElementPosition(new java.awt.geom.Point2D.Double(x, top));
    pp.updateProperties();
  }

  @Test
  void positionPaneMovesAnElementOnAZoomedPage() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    fire(pl, LayoutActions.ADD_LEGEND);
    LegendElement legend = (LegendElement) pl.getSelectedElements().next();
    // At a zoom of 2, values typed in the pane must still come out in page points, independent of
    // the screen scale.
    pl.setScale(2);
    placeAndSize(pl, legend, 200, 180, 120);
    // x 200, width 180 and height 120 are page points, so none of them should be doubled or halved
    // by the zoom.
    assertEquals(200, legend.getEnvelope().getMinX(), 1, "the element is 200 points from the page's left edge");
    assertEquals(180, legend.getEnvelope().getWidth(), 1, "and as wide as typed");
    assertEquals(120, legend.getEnvelope().getHeight(), 1, "and as high");
  }

  @Test
  void textPaneAppliesItsPosition() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    // 72 points is one inch.
    placeAtX(pl, text, 72);
    assertEquals(72, text.getEnvelope().getMinX(), 1, "the text is an inch from the page's left edge");
  }

  @Test
  void textPaneKeepsTheBoldChosenWithASize()
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    TextPropertyPane tp = (TextPropertyPane) pl.getLayoutElement(text).getPropertyPane();
    // as Change Properties passes on the font chooser's choice
    tp.setFontName("Dialog");
    tp.setFontStyle(java.awt.Font.BOLD);
    tp.setFontSize(20);
    tp.updateProperties();
    assertTrue(text.getTextFont().isBold(), "bold text");
  }

  @Test
  void changePropertiesOpensOnTheFamilyAndStyleOfTheFontGiven()
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextPropertyPane tp = (TextPropertyPane) pl.getLayoutElement((TextElement) pl.getSelectedElements().next()).getPropertyPane();
    java.awt.Font boldItalic = new java.awt.Font("Dialog", java.awt.Font.BOLD | java.awt.Font.ITALIC, 12);
    // Two overloads of setDefaultFont, one with a colour; the chooser must open on the same family
    // and style in both.
    tp.fontChooser.setDefaultFont(boldItalic);
    assertEquals(boldItalic, tp.fontChooser.getFont(), "opened on a bold italic Dialog text");
    java.awt.Font bold = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14);
    tp.fontChooser.setDefaultFont(bold, java.awt.Color.red);
    assertEquals(bold, tp.fontChooser.getFont(), "opened on a bold SansSerif text with its colour");
  }

  @Test
  void changePropertiesColourColoursTheText()
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    TextPropertyPane tp = (TextPropertyPane) pl.getLayoutElement(text).getPropertyPane();
    // in the chooser that opens, Red is picked and OK pressed
    javax.swing.Timer user = new javax.swing.Timer(200, e -> {
      if (tp.fontChooser.isShowing()) {
        MapFixture.find(tp.fontChooser, com.esri.mo2.ui.bean.ColorComboBox.class).get(0).setColor(java.awt.Color.red);
        click(tp.fontChooser, com.esri.mo2.util.Resource.getBundleText("OK"));
      }
    });
    user.start();
    // The Change Properties button opens its chooser on a mouse release, so its mouse listeners
    // are called directly; doClick would fire only action events.
    for (javax.swing.JButton b : MapFixture.find(tp, javax.swing.JButton.class))
      if (b.getText().equals(PageLayout.getResourceText("TextPropertyPane_Change_Properties")))
        for (java.awt.event.MouseListener l : b.getMouseListeners()) l.mouseReleased(mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5, 1));
    user.stop();
    // Applies the colour the chooser passed back to the pane.
    tp.updateProperties();
    assertEquals(java.awt.Color.red, text.getTextColor());
  }

  @Test
  void textScaledWithTheLandscapePageStaysWhole() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    pl.getPage().setOrientation(javax.print.attribute.standard.OrientationRequested.LANDSCAPE); // elements scaled in proportion
    Envelope box = text.getEnvelope();
    // The box is as wide as the text measured in the layout's font metrics, within 2 points.
    assertEquals(box.getWidth(), pl.getFontMetrics(text.getTextFont()).stringWidth(text.getText()), 2, "the text's width is its box's");
    // getX is half the box width, so the text is anchored at the box's centre.
    assertEquals(box.getWidth() / 2, text.getX(), 1, "centred in it");
  }

  /** Sets the element's width and height in its Size and Position pane, then its X as placeAtX does. */
  private static void placeAndSize(PageLayout pl, Element element, double x, double w, double h)
  {
    // The size is set first; placeAtX then applies size and position together in one
    // updateProperties.
    MutableDimension d = new MutableDimension();
    d.setSize(w, h);
    pl.getLayoutElement(element).getPropertyPane().setElementSize(d);
    placeAtX(pl, element, x);
  }

  private static void assertPlaced(Element element, double x, double top, double w, double h)
  {
    Envelope env = element.getEnvelope();
    // Each of x, top, width and height may be off by one unit.
    assertArrayEquals(new double[] {x, top, w, h}, new double[] {env.getMinX(), env.getMinY(), env.getWidth(), env.getHeight()}, 1);
  }

  @Test
  void sizePaneSizesAnImageOnAZoomedPage() throws Exception
  {
    PageLayout pl = layout();
    // A 120x80 image at 100,100.
    ImageElement image = new ImageElement(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), 100, 100);
    pl.addElement(image);
    pl.setScale(2);
    double top = image.getEnvelope().getMinY();
    // At zoom 2 it is placed 360 points from the left (5 inches) and sized 144 by 72 points (2 by
    // 1 inches).
    placeAndSize(pl, image, 360, 144, 72);
    assertPlaced(image, 360, top, 144, 72);
  }

  @Test
  void offsetTypedInThePositionPaneMovesTheElementOnce() throws Exception
  {
    PageLayout pl = layout();
    ImageElement image = new ImageElement(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), 100, 100);
    pl.addElement(image);
    double x = image.getEnvelope().getMinX();
    ElementPropertyPane pp = pl.getLayoutElement(image).getPropertyPane();
    // Switches the position fields to offsets, so a typed X is added to where the element already
    // is.
    click(pp.getSizePositionPane(), PageLayout.getResourceText("ElementPropertyPane_AsOffsetDistance_Text"));
    javax.swing.JTextField field = field(pp.getSizePositionPane()); // X, reading "0 in"
    // Replaces the leading "0" with "1", leaving the unit text as it was.
    field.setText("1" + field.getText().substring(1));
    // Two key releases arrive, one for the key and one for Tab; the offset must still be applied
    // only once.
    for (int i = 0; i < 2; i++) // the key typed, then Tab
      for (java.awt.event.KeyListener k : field.getKeyListeners()) k.keyReleased(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_1, '1'));
    pp.updateProperties();
    // One inch is 72 points.
    assertEquals(x + 72, image.getEnvelope().getMinX(), 1, "an inch right of where it was, once");
  }

  /**
   * Depth-first search that returns the first JTextField under c, or null if there is none.
   */
  private static javax.swing.JTextField field(java.awt.Container c)
  {
    for (Component k : c.getComponents()) {
      javax.swing.JTextField f = k instanceof javax.swing.JTextField ? (javax.swing.JTextField) k : k instanceof java.awt.Container ? field((java.awt.Container) k) : null;
      if (f != null) return f;
    }
    return null;
  }

  @Test
  void northArrowPaneSizeSizesItsFrame() throws Exception
  {
    PageLayout pl = layout();
    NorthArrowElement arrow = new NorthArrowElement();
    pl.addElement(arrow, "arrow", true, new Envelope(400, 50, 70, 70));
    NorthArrowPropertyPane pane = (NorthArrowPropertyPane) pl.getLayoutElement(arrow).getPropertyPane();
    // Size 120 for the arrow, applied with updateProperties.
    pane.setNorthArrowSize(120);
    pane.updateProperties();
    assertEquals(120, arrow.getNorthArrowSize());
    // The element's frame must grow to the arrow's size, not stay at its old 70.
    assertEquals(120, arrow.getEnvelope().getHeight(), 1, "the frame is as high as the arrow drawn in it");
  }

  @Test
  void framePaneOkKeepsTheBorderWidthOfTheElementOpened() throws Exception
  {
    PageLayout pl = layout();
    NorthArrowElement a = new NorthArrowElement(), b = new NorthArrowElement();
    pl.addElement(a, "a", true, new Envelope(100, 50, 70, 70));
    pl.addElement(b, "b", true, new Envelope(300, 50, 70, 70));
    ElementPropertyPane pane = pl.getLayoutElement(a).getPropertyPane(); // one pane for every north arrow
    List<com.esri.mo2.ui.bean.Spinner> spinners = new ArrayList<>();
    collect(pane.getFramePane(), spinners); // the border's x gap, y gap, rounding and width come first
    // a gets a Dash border 4 wide and b one 1 wide, both through the same pane. Index 3 is the
    // border width, following the order in the comment above.
    for (Object[] e : new Object[][] {{a, 4}, {b, 1}}) {
      pane.setElement(pl.getLayoutElement((Element) e[0]));
      select(pane, "Dash");
      spinners.get(3).setValue((Integer) e[1]);
      pane.updateProperties();
    }
    // Reopening a with nothing changed must not give it b's width of 1, which the shared pane last
    // held.
    pane.setElement(pl.getLayoutElement(a)); // opened again, OK with nothing changed
    pane.updateProperties();
    assertEquals(4, ((java.awt.BasicStroke) a.getBorderLayer().getStroke()).getLineWidth());
  }

  @Test
  void framePaneOpenedAgainAfterACancelShowsTheElementsOwnFrame() throws Exception
  {
    PageLayout pl = layout();
    NorthArrowElement a = new NorthArrowElement(); // no border, background or drop shadow
    pl.addElement(a, "a", true, new Envelope(100, 50, 70, 70));
    ElementPropertyPane pane = pl.getLayoutElement(a).getPropertyPane();
    pane.setElement(pl.getLayoutElement(a));
    select(pane, "Solid"); // the border, background and drop shadow given Solid, then Cancel
    pane.setElement(pl.getLayoutElement(a)); // opened again
    List<String> shown = new ArrayList<>();
    // Reads the frame pane two levels deep; its combo boxes hold the border, background and drop
    // shadow styles, in that order.
    for (Component k : ((java.awt.Container) pane.getFramePane()).getComponents())
      for (Component c : ((java.awt.Container) k).getComponents())
        if (c instanceof javax.swing.JComboBox) shown.add((String) ((javax.swing.JComboBox<?>) c).getSelectedItem());
    // The element's own empty frame, not the Solid styles picked before the Cancel.
    assertEquals(List.of("None", "Transparent", "Transparent"), shown);
  }

  @Test
  void scaleBarPaneOkKeepsTheUnitsOfTheBarOpened() throws Exception
  {
    PageLayout pl = layout();
    Map map = MapFixture.mapWithSquares(dir);
    ScaleBarElement a = new ScaleBarElement(), b = new ScaleBarElement();
    a.setMap(map);
    b.setMap(map);
    b.setScaleUnit(3); // in Feet, as a bar drawn at this map's scale picks
    pl.addElement(a, "a", true, new Envelope(100, 300, 300, 80));
    pl.addElement(b, "b", true, new Envelope(100, 100, 300, 80));
    ElementPropertyPane pane = pl.getLayoutElement(a).getPropertyPane(); // one pane for every scale bar
    pane.setElement(pl.getLayoutElement(a));
    // a is set to Kilometers in the shared pane.
    select(pane, "Kilometers");
    pane.updateProperties();
    pane.setElement(pl.getLayoutElement(b)); // b opened and OK with nothing changed
    pane.updateProperties();
    // Reopening b in the same pane must not carry a's Kilometers over to it.
    assertEquals(3, b.getScaleUnit(), "b stays in Feet");
  }

  @Test
  void toolBarPropertiesEditsTheSelectedElement() throws Exception
  {
    PageLayout pl = layout();
    NorthArrowElement a = new NorthArrowElement(), b = new NorthArrowElement();
    pl.addElement(a, "a", true, new Envelope(100, 50, 70, 70));
    pl.addElement(b, "b", true, new Envelope(300, 50, 70, 70));
    ElementPropertyPane pane = pl.getLayoutElement(a).getPropertyPane(); // one pane for every north arrow
    // b is selected and its properties shown, then a; the pane must now edit a, the last one
    // selected.
    for (Element e : new Element[] {b, a}) {
      pl.setSelectedElement(e);
      fire(pl, LayoutActions.SHOW_PROPERTY);
    }
    select(pane, "Horizontal"); // a's background
    pane.updateProperties();
    // Closes every property dialog the action opened, so none is left showing after the test.
    for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof ElementPropertyDialog) w.dispose();
    assertNotNull(a.getBackgroundLayer().getPaint(), "the selected arrow has the background");
    assertNull(b.getBackgroundLayer().getPaint(), "the other arrow has none");
  }

  /**
   * Depth-first collection of spinners in component order; a spinner's own children are not
   * searched.
   */
  private static void collect(java.awt.Container c, List<com.esri.mo2.ui.bean.Spinner> found)
  {
    for (Component k : c.getComponents())
      if (k instanceof com.esri.mo2.ui.bean.Spinner) found.add((com.esri.mo2.ui.bean.Spinner) k);
      else if (k instanceof java.awt.Container) collect((java.awt.Container) k, found);
  }

  @Test
  void graphicPaneAppliesItsSizeAndPosition() throws Exception
  {
    PageLayout pl = layout();
    RectangleElement r = new RectangleElement(new Envelope(100, 100, 50, 40));
    ((com.esri.mo2.map.draw.SimplePolygonSymbol) r.getSymbol()).setStroke(new com.esri.mo2.map.draw.AoLineStroke(6));
    pl.addElement(r, "r", true, new Envelope(100, 100, 50, 40));
    javax.swing.SwingUtilities.invokeAndWait(() -> {}); // the resize events of the adding are handled first
    placeAndSize(pl, r, 200, 144, 72);
    pl.getLayoutElement(r).getPropertyPane().updateProperties(); // OK again, nothing changed
    Envelope env = r.getEnvelope(); // placed by its on-screen frame, which lies half the outline outside it
    // The position tolerance of 3 equals half the 6-point outline.
    assertArrayEquals(new double[] {200, 100}, new double[] {env.getMinX(), env.getMinY()}, 3);
    assertArrayEquals(new double[] {144, 72}, new double[] {env.getWidth(), env.getHeight()}, 1);
    // The geometry itself is resized, not only the element's frame.
    assertEquals(144, r.getGeometry().getEnvelope().getWidth(), 1, "the rectangle drawn is as wide");
  }

  @Test
  void graphicPaneChangingTheOutlineKeepsTheFill() throws Exception
  {
    PageLayout pl = layout();
    RectangleElement r = new RectangleElement(new Envelope(100, 100, 50, 40));
    ((com.esri.mo2.map.draw.SimplePolygonSymbol) r.getSymbol()).setPaint(java.awt.Color.pink);
    pl.addElement(r, "r", true, new Envelope(100, 100, 50, 40));
    GraphicPropertyPane pane = (GraphicPropertyPane) pl.getLayoutElement(r).getPropertyPane();
    select(pane, "Dash"); // only the outline's style is changed
    pane.updateProperties();
    // Pink must survive a change to the outline only.
    assertEquals(java.awt.Color.pink, ((com.esri.mo2.map.draw.SimplePolygonSymbol) r.getSymbol()).getPaint());
  }

  @Test
  void graphicPaneOpenedOnATransparentFillAfterAPinkOneKeepsItUnfilled() throws Exception
  {
    PageLayout pl = layout();
    RectangleElement a = new RectangleElement(new Envelope(100, 100, 50, 40)), b = new RectangleElement(new Envelope(300, 100, 50, 40));
    ((com.esri.mo2.map.draw.SimplePolygonSymbol) a.getSymbol()).setPaint(java.awt.Color.pink);
    ((com.esri.mo2.map.draw.SimplePolygonSymbol) b.getSymbol()).setPaint(null); // Fill Style Transparent
    pl.addElement(a, "a", true, new Envelope(100, 100, 50, 40));
    pl.addElement(b, "b", true, new Envelope(300, 100, 50, 40));
    ElementPropertyPane pane = pl.getLayoutElement(a).getPropertyPane(); // opened on a
    pane.setElement(pl.getLayoutElement(b)); // then b, OK with nothing changed
    pane.updateProperties();
    // The pane last held a's pink, but b keeps no fill after an OK that changed nothing.
    assertNull(((com.esri.mo2.map.draw.SimplePolygonSymbol) b.getSymbol()).getPaint());
  }

  @Test
  void rectangleDrawnWithTheToolShowsItsRightAndBottomOutline() throws Exception
  {
    PageLayout pl = layout();
    GraphicTool tool = new GraphicTool(pl);
    tool.setDrawingType(LayoutActions.DRAWING_RECTANGLE_TOOL);
    // A drag of 120 by 70 pixels makes the rectangle, which is then the selected element.
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 300, 400, 1));
    tool.mouseDragged(mouse(tool, MouseEvent.MOUSE_DRAGGED, 420, 470, 0));
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 420, 470, 1));
    LayoutElement le = pl.getLayoutElement((Element) pl.getSelectedElements().next());
    // The image has the layout element's own size, so its last row and column are the element's
    // bottom and right edges.
    BufferedImage img = new BufferedImage(le.getWidth(), le.getHeight(), BufferedImage.TYPE_INT_RGB);
    le.paint(img.getGraphics());
    // w and h are the last pixel indices; the middles of the right and bottom edges are checked.
    int w = img.getWidth() - 1, h = img.getHeight() - 1;
    assertEquals(0x6e6e6e, img.getRGB(w, h / 2) & 0xffffff, "right edge in the outline colour");
    assertEquals(0x6e6e6e, img.getRGB(w / 2, h) & 0xffffff, "bottom edge in the outline colour");
  }

  @Test
  void textChangedAndPlacedInOneOkStartsAtTheTypedX() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    TextPropertyPane tp = (TextPropertyPane) pl.getLayoutElement(text).getPropertyPane();
    tp.setSize(400, 300); // as shown in its dialog, so the box is fitted to the text
    tp.setText("Hello layout");
    placeAtX(pl, text, 324);
    // 324 points is 4.5 inches.
    assertEquals(324, text.getEnvelope().getMinX(), 1, "the text starts at 4.5 inches");
  }

  @Test
  void textOfThreeLinesIsFramedAndPrintedWhole() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    TextElement text = (TextElement) pl.getSelectedElements().next();
    TextPropertyPane tp = (TextPropertyPane) pl.getLayoutElement(text).getPropertyPane();
    tp.setSize(400, 300); // as shown in its dialog, so the box is fitted to the text
    tp.setText("First line");
    // One line's box is taken as the unit that the three-line box is compared with.
    tp.updateProperties();
    Envelope line = text.getEnvelope();
    tp.setText("First line\nMiddle\nLast line"); // as typed in the Text tab's area
    tp.updateProperties();
    Envelope box = text.getEnvelope();
    assertEquals(line.getWidth(), box.getWidth(), 1, "as wide as its widest line");
    // Three times the single line's height, within 2 points.
    assertEquals(3 * line.getHeight(), box.getHeight(), 2, "three lines high");
    // No margin, at 72 dpi, so one pixel of the page image is one point.
    BufferedImage page = printed(pl, 0, 72);
    int top = (int) box.getMinY(), bottom = (int) box.getMaxY();
    // The top quarter of a three-line box lies within its first line.
    assertTrue(drawn(page.getSubimage((int) box.getMinX(), top, (int) box.getWidth(), (bottom - top) / 4)), "the first line is printed in the box's top");
    // Strips above and below the box, each leaving a 2-point gap; 790 - bottom makes the lower
    // strip end at the page's last row, 792.
    assertFalse(drawn(page.getSubimage(0, 0, 612, top - 2)) || drawn(page.getSubimage(0, bottom + 2, 612, 790 - bottom)), "and no line outside it");
  }

  @Test
  void toolsSelectMoveResizeGroupAlignDelete() throws Exception
  {
    PageLayout pl = layout();
    RectangleElement a = new RectangleElement(new Envelope(100, 100, 50, 40));
    RectangleElement b = new RectangleElement(new Envelope(300, 200, 80, 60));
    pl.addElement(a, "a", false, new Envelope(100, 100, 50, 40));
    pl.addElement(b, "b", false, new Envelope(300, 200, 80, 60));

    fire(pl, LayoutActions.SELECT_ALL_ELEMENTS);
    // Select All picks both rectangles.
    assertEquals(2, pl.getSelectedElementCount());

    pl.setSelectedElement(a);
    double x = a.getEnvelope().getMinX();
    // A nudge to the right moves a's left edge right.
    pl.nudge(PageLayout.RIGHT);
    assertTrue(a.getEnvelope().getMinX() > x, "moved");

    pl.setSelectedElements(new Element[] {a, b});
    // Both are made the same size, to within 1.5 points.
    pl.makeSame(PageLayout.SIZE);
    assertEquals(a.getEnvelope().getWidth(), b.getEnvelope().getWidth(), 1.5, "resized");
    pl.align(PageLayout.LEFT, false);
    // Left alignment puts both left edges at the same x.
    assertEquals(a.getEnvelope().getMinX(), b.getEnvelope().getMinX(), 1e-6, "aligned");

    Element group = pl.group(new Element[] {a, b});
    assertNotNull(group);
    assertTrue(kinds(pl).contains(group.getClass()));

    pl.setSelectedElement(group);
    fire(pl, LayoutActions.DELETE);
    // Deleting the group removes both rectangles, leaving an empty page.
    assertEquals(0, pl.getElementCount());
  }

  @Test
  void sendBackwardAndBringForwardMoveOneStepInTheDrawOrder()
  {
    PageLayout pl = layout();
    Element[] e = new Element[3];
    // Added in turn, so e[0] lies at the back (z-order 0) and e[2] at the front (2).
    for (int i = 0; i < 3; i++) {
      e[i] = new RectangleElement(new Envelope(100 + 50 * i, 100, 80, 60));
      pl.addElement(e[i], "r" + i, false, e[i].getEnvelope());
    }
    pl.setSelectedElement(e[2]); // in front of the other two
    fire(pl, LayoutActions.SEND_BACKWARD);
    // One step back: e[2] moves from 2 to 1.
    assertEquals(1, pl.findZOrder(e[2]), "behind one element, as on the screen");
    pl.setSelectedElement(e[0]); // at the back
    fire(pl, LayoutActions.BRING_FORWARD);
    // One step forward: e[0] moves from 0 to 1.
    assertEquals(1, pl.findZOrder(e[0]), "in front of one element, as on the screen");
  }

  @Test
  void pageSetupRulersGuidesSnappingAndZoom() throws Exception
  {
    PageLayout pl = layout();
    Page page = pl.getPage();
    // The page is set to 400 by 300 in its unit.
    page.setSize(400, 300);
    assertEquals(400, pl.getPage().getWidth(), 1e-6);

    pl.setRulersVisible(false);
    assertFalse(pl.isRulersVisible());
    pl.setRulersVisible(true);

    GraphicSnapEnvironment snaps = pl.getGraphicSnapenvironment();
    snaps.setSnapTolerance(5);
    // Every snap is turned off and then only the margin snap turned on, so nothing else can move
    // r.
    for (int i = 0; i < snaps.getGraphicSnapCount(); i++) snaps.getGraphicSnap(i).setActive(false);
    snaps.marginSnap.setActive(true);
    // The pixel x of the printer's left margin: the layout margin plus the margin in points times
    // the scale.
    int left = pl.getLayoutMargin().width + (int) (page.getPrinterXMarginInUnit(Page.POINTS) * pl.getScale()) + 1;
    // r starts 2 pixels right of that line, inside the tolerance of 5.
    Rectangle r = new Rectangle(left + 2, 400, 40, 30);
    pl.snapToGuides(r);
    assertEquals(left, r.x, "snapped to the printer margin");

    double scale = pl.getScale();
    fire(pl, LayoutActions.ZOOM_IN);
    assertTrue(pl.getScale() > scale, "zoom in");
    fire(pl, LayoutActions.ZOOM_OUT);
    // Two zoom-outs after the one zoom-in, so the scale must end below where it began.
    fire(pl, LayoutActions.ZOOM_OUT);
    assertTrue(pl.getScale() < scale, "zoom out");
    pl.setSelectedTool(LayoutActions.PAN);
    assertEquals(LayoutActions.PAN, pl.getSelectedTool().getToolName());
  }

  @Test
  void zoomInToolShowsTheRectangleDrawn() throws Exception
  {
    PageLayout pl = layout();
    LayoutZoomIn zoom = new LayoutZoomIn(pl);
    // a 150 x 100 pixel box whose corner is an inch right of and below the page's top left corner
    int x = pl.getLayoutMargin().width + (int) (72 * pl.getScale()), y = pl.getLayoutMargin().height + (int) (72 * pl.getScale());
    zoom.mousePressed(mouse(zoom, MouseEvent.MOUSE_PRESSED, x, y, 1));
    zoom.mouseDragged(mouse(zoom, MouseEvent.MOUSE_DRAGGED, x + 150, y + 100, 0));
    zoom.mouseReleased(mouse(zoom, MouseEvent.MOUSE_RELEASED, x + 150, y + 100, 1));
    javax.swing.SwingUtilities.invokeAndWait(() -> {}); // the layout the zoom queued is done first
    java.awt.Point view = pl.getLayoutViewPosition();
    // Converts the view's pixel position back to page points; 72 is an inch, within 2.
    assertEquals(72, (view.x - pl.getLayoutMargin().width) / pl.getScale(), 2, "the view's left edge is an inch into the page");
    assertEquals(72, (view.y - pl.getLayoutMargin().height) / pl.getScale(), 2, "and its top edge");
  }

  @Test
  void aToolChosenOnAZoomedPageIsUnderThePointerWhereTheViewWas() throws Exception
  {
    PageLayout pl = layout();
    // At zoom 4 the view is much larger than the 900x700 layout, so the view position can go far
    // in.
    pl.setScale(4);
    javax.swing.SwingUtilities.invokeAndWait(() -> {}); // the resize events of the zoom are handled first
    pl.setLayoutViewPosition(new java.awt.Point(1000, 1500)); // far past the first screenful
    pl.setSelectedTool(LayoutActions.PAN);
    javax.swing.SwingUtilities.invokeAndWait(() -> {});
    assertEquals(new java.awt.Point(1000, 1500), pl.getLayoutViewPosition(), "the view stays where it was");
    // (1400, 1800) is 400 by 300 pixels inside the visible area; the pan tool must be the deepest
    // component there, so it covers the part of the view being shown.
    assertSame(pl.getSelectedTool(), javax.swing.SwingUtilities.getDeepestComponentAt(pl.getViewport().getView(), 1400, 1800));
  }

  @Test
  void zoomedInMapElementStaysOnTheGrid() throws Exception
  {
    PageLayout pl = layout();
    pl.getGraphicSnapenvironment().gridSnap.setActive(true);
    MapElement me = new MapElement(MapFixture.mapWithSquares(dir));
    // At scale 5, x 72 points is 360 pixels, which is 4 times 90, so this element should sit on a
    // grid line.
    Envelope env = new Envelope(72, 72, 468, 360); // where the example puts its map element
    me.setEnvelope(env);
    pl.addElement(me, "map", false, env);
    pl.setScale(5); // Zoom In to the highest scale
    int x = pl.getLayoutElement(me).getDragResizeFrame().getX() - pl.getLayoutMargin().width;
    // IEEEremainder gives the distance to the nearest multiple of 90, which must be within 1
    // pixel.
    assertEquals(0, Math.IEEEremainder(x, 90), 1, "the frame lies on a grid line (every 90 pixels at scale 5)");
  }

  @Test
  void gridInCentimetersIsDrawnWhereItSnaps() throws Exception
  {
    PageLayout pl = layout();
    pl.getPage().setUnit(Page.CENTIMETERS); // as Options > Units does
    GridSnap grid = pl.getGraphicSnapenvironment().gridSnap;
    // A grid spacing of 1 in the page unit, so 1 cm, with a snap tolerance of 0.1.
    grid.setHorizontalSpacing(1);
    grid.setVerticalSpacing(1);
    grid.setActive(true);
    pl.getGraphicSnapenvironment().setSnapTolerance(0.1);
    // 29 points lies near 1 cm, which is about 28.35 points, so the rectangle should snap to the
    // first grid line.
    Rectangle r = new Rectangle(pl.getLayoutMargin().width + (int) (29 * pl.getScale()), 400, 40, 30);
    pl.snapToGuides(r);
    BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    // Paints the layout pane, so the grid is drawn as it would be on screen.
    pl.getLayoutPane().paint(img.getGraphics());
    pl.getPage().setUnit(Page.INCHES); // new letter pages share the page's size and its unit
    int dot = r.x - pl.getLayoutMargin().width; // a centimetre in
    // The grid dot must be drawn at the same place the rectangle snapped to.
    assertEquals(java.awt.Color.gray.getRGB(), img.getRGB(dot, dot), "a grid dot where the rectangle snapped, " + dot + " px in");
  }

  @Test
  void pageSetupTurnsLandscapeForAPrinterListingNoResolutions() throws Exception
  {
    PageLayout pl = layout();
    pl.setPrintService(javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
        .getPrintService(java.io.OutputStream.nullOutputStream()));
    new PageSetup(pl).dispose(); // takes up the layout's print service, whose resolutions the next dialog lists
    PageSetup setup = new PageSetup(pl);
    // Landscape, then OK in the dialog opened after the first one.
    click(setup, PageLayout.getResourceText("PageSetup_Landscape"));
    click(setup, PageLayout.getResourceText("PageSetup_OK"));
    assertEquals(javax.print.attribute.standard.OrientationRequested.LANDSCAPE, pl.getPage().getOrientation());
  }

  @Test
  void pageSetupCancelledLandscapeIsNotTakenByTheNextOk() throws Exception
  {
    PageLayout pl = layout();
    PageSetup setup = new PageSetup(pl); // the example keeps one dialog and shows it again
    // Landscape is chosen and cancelled; the OK that follows must not apply it.
    click(setup, PageLayout.getResourceText("PageSetup_Landscape"));
    click(setup, PageLayout.getResourceText("PageSetup_Cancel"));
    click(setup, PageLayout.getResourceText("PageSetup_OK"));
    assertEquals(javax.print.attribute.standard.OrientationRequested.PORTRAIT, pl.getPage().getOrientation());
  }

  @Test
  void pageSetupLeftNotScalingTurnsLandscapeWithTheElementsAsTheyWere() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    Envelope before = new Envelope(((Element) pl.getSelectedElements().next()).getEnvelope());
    PageSetup setup = new PageSetup(pl);
    // With this box cleared, the page turns without moving or scaling the elements.
    setup.scaleElementsCheck.setSelected(false); // "Scale map elements in proportion to changes in page size" cleared
    click(setup, PageLayout.getResourceText("PageSetup_Landscape"));
    click(setup, PageLayout.getResourceText("PageSetup_OK"));
    // Envelopes are compared by their string form, which holds all four values.
    assertEquals(before.toString(), ((Element) pl.getSelectedElements().next()).getEnvelope().toString());
  }

  @Test
  void pageSetupInCentimetersKeepsThePrinterMargins() throws Exception
  {
    PageLayout pl = layout();
    pl.getPage().setUnit(Page.INCHES);
    // Half an inch as the printer margin, given in the page's own unit.
    pl.getPage().setPrinterMargin(0.5f, 0.5f, pl.getPage().getSize().getUnit());
    PageSetup setup = new PageSetup(pl);
    // The unit is switched on the page setup dialog before OK.
    select(setup, Page.CENTIMETERS); // the Width unit
    click(setup, PageLayout.getResourceText("PageSetup_OK"));
    // The margin is read back in inches, so it must still be 0.5 after the switch.
    assertEquals(0.5, pl.getPage().getPrinterXMarginInUnit(Page.INCHES), 1e-4, "the half-inch margin in " + pl.getPage().getUnit());
    pl.getPage().setUnit(Page.INCHES); // new letter pages share the page's size and its unit
  }

  @Test
  void pageSetupInCentimetersTakesThePrintersMargins() throws Exception
  {
    PageLayout pl = layout();
    // The JDK's PostScript stream service writing to a null stream, used as a print service that
    // has no physical printer.
    javax.print.PrintService ps = javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
        .getPrintService(java.io.OutputStream.nullOutputStream());
    pl.setPrintService(ps);
    pl.getPage().setUnit(Page.CENTIMETERS);
    PageSetup setup = new PageSetup(pl);
    click(setup, PageLayout.getResourceText("PageSetup_SameAsPrinter"));
    click(setup, PageLayout.getResourceText("PageSetup_OK"));
    // The service's left margin on a letter page, in inches, which Same As Printer should copy.
    float x = com.esri.mo2.map.prt.PrintServiceLocator.getMediaPrintableArea(ps, javax.print.attribute.standard.MediaSizeName.NA_LETTER).getX(javax.print.attribute.standard.MediaPrintableArea.INCH);
    assertEquals(x, pl.getPage().getPrinterXMarginInUnit(Page.INCHES), 1e-4, "the printer's margin in " + pl.getPage().getUnit());
    pl.getPage().setUnit(Page.INCHES); // new letter pages share the page's size and its unit
  }

  /**
   * Sets item in every combo box under c whose DefaultComboBoxModel holds it; a matching combo box
   * is not searched inside.
   */
  private static void select(java.awt.Container c, Object item)
  {
    for (Component k : c.getComponents())
      if (k instanceof javax.swing.JComboBox && ((javax.swing.DefaultComboBoxModel<?>) ((javax.swing.JComboBox<?>) k).getModel()).getIndexOf(item) >= 0) ((javax.swing.JComboBox<?>) k).setSelectedItem(item);
      else if (k instanceof java.awt.Container) select((java.awt.Container) k, item);
  }

  /**
   * Clicks every AbstractButton under c whose text is exactly text, so several buttons with the
   * same label are all pressed.
   */
  private static void click(java.awt.Container c, String text)
  {
    for (Component k : c.getComponents())
      if (k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) k).getText())) ((javax.swing.AbstractButton) k).doClick();
      else if (k instanceof java.awt.Container) click((java.awt.Container) k, text);
  }

  @Test
  void snapToGuidesFromTheMenuSnapsToAVerticalGuide() throws Exception
  {
    PageLayout pl = layout();
    pl.getGraphicSnapenvironment().setSnapTolerance(0.1);
    // A guide on the horizontal ruler, read back as the pixel x that r is compared with.
    pl.getHorizontalRuler().setGuide(200, 5);
    int guide = (Integer) pl.getHorizontalRuler().getAllGuides().get(0);
    // Fired with a menu item as its source, as the menu sends it.
    pl.getLayoutActions().getAction(LayoutActions.SNAP_TO_GUIDES)
        .actionPerformed(new ActionEvent(new javax.swing.JMenuItem(), ActionEvent.ACTION_PERFORMED, LayoutActions.SNAP_TO_GUIDES));
    // r starts 2 pixels right of the guide.
    Rectangle r = new Rectangle(guide + 2, 400, 40, 30);
    pl.snapToGuides(r);
    assertEquals(guide, r.x, "snapped to the guide set on the horizontal ruler");
  }

  @Test
  void rightClickOnARulerOpensItsMenuWherePressIsThePopupTrigger() throws Exception
  {
    PageLayout pl = layout();
    // as X11 reports a right click: the press is the popup trigger, the release is not (made before
    // the window shows, as MouseEvent's first use waits for the AWT lock)
    List<MouseEvent> clicks = new ArrayList<>();
    for (javax.swing.JComponent ruler : new javax.swing.JComponent[] {pl.getHorizontalRuler(), pl.getVerticalRuler()}) {
      clicks.add(new MouseEvent(ruler, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
      clicks.add(new MouseEvent(ruler, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON3));
    }
    // The layout must be in a showing frame for a popup menu to open.
    javax.swing.JFrame frame = new javax.swing.JFrame();
    frame.getContentPane().add(pl);
    frame.setSize(900, 700);
    frame.setVisible(true);
    try {
      for (MouseEvent e : clicks) {
        e.getComponent().dispatchEvent(e);
        // The press opens the menu; the check comes after the release, which must neither close it
        // nor place a guide.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) continue;
        javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
        assertTrue(path.length > 0 && path[0] instanceof RulerPopupMenu, "the ruler's menu is open");
        // The menu is closed before the next ruler's click.
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
      }
      // Neither right click may add a guide.
      assertEquals(0, pl.getHorizontalRuler().getAllGuides().size() + pl.getVerticalRuler().getAllGuides().size(), "no guide placed");
    } finally {
      frame.dispose();
    }
  }

  @Test
  void clearGuideFromAMarkerClearsThatMarkersRulerWhicheverRulerWasClickedLast() throws Exception
  {
    PageLayout pl = layout();
    // One guide on each ruler.
    pl.getHorizontalRuler().setGuide(200, 5);
    pl.getVerticalRuler().setGuide(5, 300);
    Ruler[] rulers = {pl.getHorizontalRuler(), pl.getVerticalRuler()};
    for (int i = 0; i < 2; i++) {
      // The other ruler is recorded as the last one clicked.
      pl.setRuler(rulers[1 - i]);
      // The first child of the ruler is its guide marker; releasing the mouse on it chooses that
      // guide's ruler for Clear Guide.
      Component marker = ((javax.swing.JComponent) rulers[i]).getComponent(0);
      marker.dispatchEvent(mouse(marker, MouseEvent.MOUSE_RELEASED, 5, 5, 1));
      fire(pl, LayoutActions.CLEAR_GUIDE);
      assertEquals(0, rulers[i].getAllGuides().size(), "the marker's guide is cleared");
      // After the first pass the vertical ruler keeps its one guide; after the second, the
      // horizontal ruler already has none left.
      assertEquals(1 - i, rulers[1 - i].getAllGuides().size(), "the other ruler keeps its guide");
    }
  }

  @Test
  void setGuideFromTheVerticalRulersMenuPlacesAGuideWhereItWasRightClicked() throws Exception
  {
    PageLayout pl = layout();
    VerticalRuler ruler = pl.getVerticalRuler();
    // A right-button press at y 300 on the vertical ruler.
    MouseEvent press = new MouseEvent(ruler, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 10, 300, 1, true, MouseEvent.BUTTON3);
    javax.swing.JFrame frame = new javax.swing.JFrame();
    frame.getContentPane().add(pl);
    frame.setSize(900, 700);
    frame.setVisible(true);
    try {
      ruler.dispatchEvent(press);
      // The menu opened by the press is closed, then Set Guide is run as the menu item would run
      // it.
      javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
      fire(pl, LayoutActions.SET_GUIDE);
      // A second guide set directly at the press point; two equal guides mean Set Guide used the
      // right click's place.
      ruler.setGuide(10, 300);
      assertEquals(2, ruler.getAllGuides().size(), "Set Guide added a guide");
      assertEquals(ruler.getAllGuides().get(1), ruler.getAllGuides().get(0), "at the right click");
    } finally {
      frame.dispose();
    }
  }

  @Test
  void printsTheLayoutToAnImage() throws Exception
  {
    PageLayout pl = layout();
    pl.addElement(new RectangleElement(new Envelope(10, 10, 200, 150)), "r", false, new Envelope(10, 10, 200, 150));
    // The 300x200 image should show the rectangle.
    BufferedImage img = pl.getImage(new Dimension(300, 200));
    assertEquals(300, img.getWidth());
    assertTrue(drawn(img), "the rectangle is drawn");
  }

  @Test
  void imageOfAnAreaOfThePageShowsTheElementsInIt() throws Exception
  {
    PageLayout pl = layout();
    pl.addElement(new RectangleElement(new Envelope(400, 300, 100, 100)), "r", false, new Envelope(400, 300, 100, 100));
    // The area from 350,250 to 550,450 holds the rectangle at 400..500, so it must appear in the
    // image.
    BufferedImage img = pl.getImage(new Dimension(200, 200), new Envelope(350, 250, 200, 200));
    assertTrue(drawn(img), "the rectangle is drawn");
  }

  /** The letter page PagePrinter prints at the dpi asked through the JDK's PostScript service, margin points inside. */
  private static BufferedImage printed(PageLayout pl, int margin, int dpi) throws Exception
  {
    pl.setPrintService(javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
        .getPrintService(java.io.OutputStream.nullOutputStream()));
    java.awt.print.Paper paper = new java.awt.print.Paper();
    // The imageable area is a letter page of 612 by 792 points, inset by margin on every side.
    paper.setImageableArea(margin, margin, 612 - 2 * margin, 792 - 2 * margin);
    java.awt.print.PageFormat pf = new java.awt.print.PageFormat();
    pf.setPaper(paper);
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = page.createGraphics();
    g.setColor(java.awt.Color.white);
    // The page starts white, so anything printed differs from the top left pixel that drawn
    // compares with.
    g.fillRect(0, 0, 612, 792);
    // Prints page 0 at the given dpi into the page image.
    new PagePrinter(pl, new int[] {dpi, dpi}).print(g, pf, 0);
    g.dispose();
    return page;
  }

  @Test
  void printedElementsLieInThePrintableArea() throws Exception
  {
    PageLayout pl = layout();
    pl.addElement(new RectangleElement(new Envelope(10, 10, 200, 150)), "r", false, new Envelope(10, 10, 200, 150));
    // With a one-inch margin, the rectangle at 10,10 must be moved inside the printable area.
    BufferedImage page = printed(pl, 72, 72);
    assertTrue(drawn(page.getSubimage(72, 72, 468, 648)), "the rectangle is printed");
    // The top strip and the left strip, each 72 points, must stay blank.
    assertFalse(drawn(page.getSubimage(0, 0, 612, 72)) || drawn(page.getSubimage(0, 0, 72, 792)), "nothing in the top or left margin");
  }

  @Test
  void textPrintedAtPrinterResolutionKeepsItsSize() throws Exception
  {
    PageLayout pl = layout();
    fire(pl, LayoutActions.ADD_TEXT);
    // At 600 dpi the text must still fit its box in the 72-per-inch page image, within 5 points.
    BufferedImage page = printed(pl, 0, 600);
    Envelope box = ((Element) pl.getLayoutElements().keySet().iterator().next()).getEnvelope();
    assertTrue(drawn(page.getSubimage((int) box.getMinX(), 0, (int) box.getWidth(), 792)), "the text is printed");
    assertFalse(drawn(page.getSubimage(0, 0, (int) box.getMinX() - 5, 792)) || drawn(page.getSubimage((int) box.getMaxX() + 5, 0, 612 - (int) box.getMaxX() - 5, 792)),
        "the text stays within its box " + box);
  }

  @Test
  void mapCopiedToTheClipboardPastesAsAnImage() throws Exception
  {
    PageLayout pl = layout();
    // The map is copied to the clipboard and pasted back; the paste should add an image element.
    fire(pl, LayoutActions.COPY_MAP_TO_CLIPBOARD);
    fire(pl, LayoutActions.PASTE);
    assertTrue(kinds(pl).contains(ImageElement.class), "pasted " + kinds(pl));
  }

  @Test
  void imageOnTheClipboardAsPngIsReadBackAsAPng() throws Exception
  {
    BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
    img.setRGB(1, 1, 0xff0000);
    // The PNG flavour gives a stream, which ImageIO reads back to check the red pixel.
    Object data = new ImageSelection(img, 4, 3).getTransferData(ImageSelection.PNGImageFlavor);
    assertEquals(0xff0000, javax.imageio.ImageIO.read((java.io.InputStream) data).getRGB(1, 1) & 0xffffff);
  }

  @Test
  void layoutLoadedBackDrawsItsMap() throws Exception
  {
    PageLayout pl = layout();
    LayoutProject project = new LayoutProject(new File(dir, "layout.axl"));
    project.setRegisteredEnvironment(new Environment());
    project.setRegisteredLayout(pl);
    project.setActiveMapElement(addMap(pl, MapFixture.mapWithSquares(dir)));
    fire(pl, LayoutActions.ADD_OVMAP);
    // Saved and loaded into the same layout.
    project.save();
    project.load();
    Map map = (Map) project.getActiveMapElement().getMap();
    // The loaded map must have its element's size.
    assertEquals(pl.getLayoutElement(project.getActiveMapElement()).getSize(), map.getSize());
    for (Object e : pl.getLayoutElements().keySet())
      if (e instanceof OverviewMapElement)
        assertEquals(pl.getLayoutElement((Element) e).getSize(), ((Component) ((OverviewMapElement) e).getOverviewMap()).getSize());
    assertTrue(kinds(pl).contains(OverviewMapElement.class), "loaded " + kinds(pl));
    MapFixture.settle(map);
    assertTrue(drawn(MapFixture.paint(map)), "the loaded map element shows the squares");
  }

  /** True when some pixel differs from the top left one. */
  private static boolean drawn(BufferedImage img)
  {
    boolean drawn = false;
    // Stops at the first pixel that differs, so a blank image is fully scanned and a drawn one
    // seldom is.
    for (int y = 0; y < img.getHeight() && !drawn; y++)
      for (int x = 0; x < img.getWidth() && !drawn; x++)
        drawn = (img.getRGB(x, y) & 0xffffff) != (img.getRGB(0, 0) & 0xffffff);
    return drawn;
  }

  @Test
  void landscapePageIsTheExtentThePrinterFitsTo() throws Exception
  {
    PageLayout pl = layout();
    pl.getPage().setOrientation(javax.print.attribute.standard.OrientationRequested.LANDSCAPE); // as Page Setup does
    Envelope e = pl.getExtent();
    // A landscape letter page is 792 by 612 points, the portrait size turned.
    assertEquals(792, e.getWidth(), 1e-6, "the extent is the landscape page's width: " + e);
    assertEquals(612, e.getHeight(), 1e-6, "and its height");
  }

  @Test
  void selectToolBandFromAPressInLineWithTheLastSelectsWhatItHolds()
  {
    PageLayout pl = layout();
    RectangleElement r = new RectangleElement(new Envelope(100, 100, 50, 40));
    pl.addElement(r, "r", false, r.getEnvelope());
    LayoutSelect tool = (LayoutSelect) pl.getLayoutTool("SelectTool");
    // A click on empty page followed by a band from 60,60 to 600,600, which starts in the same
    // column of x 60.
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 60, 650, 1)); // a click on the empty page
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 60, 650, 1));
    tool.mousePressed(mouse(tool, MouseEvent.MOUSE_PRESSED, 60, 60, 1)); // then a band from right above it
    tool.mouseDragged(mouse(tool, MouseEvent.MOUSE_DRAGGED, 600, 600, 0));
    tool.mouseReleased(mouse(tool, MouseEvent.MOUSE_RELEASED, 600, 600, 1));
    assertEquals(1, pl.getSelectedElementCount(), "the rectangle in the band is selected");
  }

  @Test
  void legendOfOneLayerOffersNoMoveDown() throws Exception
  {
    PageLayout pl = layout();
    addMap(pl, MapFixture.mapWithSquares(dir));
    LegendPropertyPane.ItemsPane items = MapFixture.find(addLegend(pl), LegendPropertyPane.ItemsPane.class).get(0);
    // The map has one layer, so the legend lists one item.
    assertEquals(1, items.legendItemModel.getSize());
    items.legendItemList.setSelectedIndex(0);
    String tip = PageLayout.getResourceText("LegendPropertyPane_MoveDownLayer_TipText");
    // With that only item selected, the move-down button must be disabled.
    assertFalse(MapFixture.find(items, javax.swing.JButton.class).stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().get().isEnabled());
  }

  @Test
  void elementAddedWithoutAnEnvelopeLiesTenPixelsInFromThePageCorner()
  {
    PageLayout pl = layout();
    RectangleElement r = new RectangleElement();
    pl.addElement(r);
    // 10 pixels from the page's corner is 10 / scale in page points.
    assertEquals(10 / pl.getScale(), r.getEnvelope().getMinX(), 1e-6);
    assertEquals(10 / pl.getScale(), r.getEnvelope().getMinY(), 1e-6);
  }

  @Test
  void northArrowGalleryIsTallEnoughForItsLastRow()
  {
    NorthArrowChooser chooser = new NorthArrowChooser();
    java.awt.Container gallery = (java.awt.Container) MapFixture.find(chooser.getContentPane(), javax.swing.JScrollPane.class).get(0).getViewport().getView();
    Component last = gallery.getComponent(gallery.getComponentCount() - 1);
    // The gallery's preferred height must reach the bottom of its last arrow, so the scroll pane
    // can show it.
    assertTrue(gallery.getPreferredSize().height >= last.getY() + last.getHeight(), "the last arrow at " + last.getY());
    chooser.dispose();
  }

  @Test
  void pageEventMadeWithoutAPageHasAPageAsItsSource()
  {
    PageEvent e = new PageEvent();
    // With no page given, the event's source is its page, and that page is not null.
    assertSame(e.getSource(), e.getPage());
    assertNotNull(e.getPage());
  }
}
