/*
 * Tests the dialog that sets a map's coordinate system. Maps are reprojected to WGS 1984 UTM Zone
 * 33N in two ways, by choosing it in the system tree and by building it on the Custom tab, and the
 * tests also cover the number field, the datum transformation label and the foot units. open wires
 * the frame's listener so that Apply sets the map's coordinate system and close disposes the
 * frame. selectZone33N or design then prepare the frame, apply presses Apply, and
 * MapFixture.settle is called before the map is read. assertZone33N checks the reprojected extent
 * against zone 33N figures, so a test passes only if the map really ended up in that system.
 */
package com.esri.mo2.ui.geod;

import static com.esri.mo2.ui.bean.MapFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.bean.Select;
import com.esri.mo2.util.Resource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoordSysTreeTest
{
  @TempDir File dir;

  /**
   * Searches the node's children by their toString text; fail both ends the test with a message
   * and, being generic, returns the TreeNode type.
   */
  private static TreeNode child(TreeNode node, String name)
  {
    for (int i = 0; i < node.getChildCount(); i++)
      if (node.getChildAt(i).toString().equals(name)) return node.getChildAt(i);
    return fail(name + " not under " + node);
  }

  /** Opens the frame as ProjectToolBar.projectMap does. */
  private static CoordSysTreeFrame open(Map map)
  {
    CoordSysTreeFrame frame = new CoordSysTreeFrame();
    frame.setCurrentProjection((ReferencedCoordinateSystem) map.getCoordinateSystem());
    frame.addListener(new CoordSysTreeFrameListener() {
      public void apply(ReferencedCoordinateSystem rcs) { map.setCoordinateSystem(rcs); }
      public void close() { frame.dispose(); }
    });
    return frame;
  }

  /** Selects WGS 1984 UTM Zone 33N in the frame's tree of systems. */
  private static void selectZone33N(CoordSysTreeFrame frame) throws Exception
  {
    // Walks down the tree one named level at a time, starting from the root.
    JTree tree = find(frame.getContentPane(), JTree.class).get(0);
    TreeNode zone = (TreeNode) tree.getModel().getRoot();
    for (String name : new String[] {"Projected Coordinate Systems", "UTM", "UTM on WGS 1984", "WGS 1984 UTM Zone 33N"})
      zone = child(zone, name);
    LinkedList<Object> path = new LinkedList<>();
    // Built from the leaf up through getParent, with addFirst, so the path runs from root to leaf
    // as TreePath expects.
    for (TreeNode n = zone; n != null; n = n.getParent()) path.addFirst(n);
    // on the event thread, where the frame may still be showing its current system
    javax.swing.SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(path.toArray())));
  }

  /**
   * Presses each button whose text is the CSTFApply bundle text, so the match follows the current
   * resource bundle.
   */
  private static void apply(CoordSysTreeFrame frame)
  {
    for (JButton b : find(frame.getContentPane(), JButton.class))
      if (b.getText().equals(Resource.getBundleText("CSTFApply"))) b.doClick();
  }

  /**
   * Items are compared through String.valueOf, so items that are objects are matched by their
   * toString. Selects the first match, and fails the test if there is none.
   */
  private static void pick(JComboBox<?> box, String item)
  {
    for (int i = 0; i < box.getItemCount(); i++)
      if (String.valueOf(box.getItemAt(i)).equals(item)) { box.setSelectedIndex(i); return; }
    fail(item + " not in " + box);
  }

  /** On the Custom tab, UTM zone 33N designed by hand: Transverse Mercator on WGS 1984 in metres. */
  private static void design(Map map, String angularUnit, String centralMeridian) throws Exception
  {
    CoordSysTreeFrame frame = open(map);
    JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class).get(0);
    // The tab is found by its bundle-text title, not by a fixed index.
    tabs.setSelectedIndex(tabs.indexOfTab(Resource.getBundleText("CSTPCustom")));
    CoordSysDesignerPanel designer = find(tabs, CoordSysDesignerPanel.class).get(0);
    // The projection is picked first; the combo boxes are then looked up again, so that the list
    // holds the boxes as they stand after the projection was chosen.
    pick(find(designer, JComboBox.class).get(0), "Transverse Mercator");
    // projection, geographic system, datum, then the parameters' angular and linear unit
    List<JComboBox> boxes = find(designer, JComboBox.class);
    pick(boxes.get(1), "GCS WGS 1984");
    pick(boxes.get(3), angularUnit);
    pick(boxes.get(4), "Meter");
    // Central Meridian, Latitude Of Origin, Scale Factor, False Easting, False Northing
    List<JTextField> fields = find(designer, JTextField.class);
    fields.get(0).setText(centralMeridian);
    // 0.9996 and 500000 are the standard UTM scale factor and false easting. Latitude of origin
    // and false northing keep the values the panel shows.
    fields.get(2).setText("0.9996");
    fields.get(3).setText("500000");
    apply(frame);
    // The map is settled before the frame is disposed, so the extent read later is the one for the
    // new system.
    MapFixture.settle(map);
    frame.dispose();
  }

  @Test
  void systemDesignedInRadiansIsReadBackFromItsPEString() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // In radians, 15 degrees is about 0.2618, so this central meridian is the same as in the
    // Degree designs.
    design(map, "Radian", String.valueOf(Math.toRadians(15)));
    // as a saved project stores the map's system and Open Project reads it back
    CoordinateSystem back = PEFactory.createCoordSys(map.getCoordinateSystem().getPECoordSysString());
    // p and q start as the same point, 5 degrees east and 5 degrees north given in radians. The
    // map's system and the system rebuilt from its PE string each convert one of them, and their
    // eastings must agree within 0.001.
    Point3D p = new Point3D(Math.toRadians(5), Math.toRadians(5), 0), q = new Point3D(p);
    map.getCoordinateSystem().fromWGS84Geographic(p);
    back.fromWGS84Geographic(q);
    assertEquals(p.x, q.x, 1e-3);
    assertZone33N(map);
  }

  @Test
  void designRefusedForAValueOutOfRangeLeavesTheMapInItsSystem() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // The first design succeeds. The second uses 200 degrees, which is outside the ±180 range of
    // longitudes, and is expected to be refused, leaving zone 33N in place.
    design(map, "Degree", "15");
    design(map, "Degree", "200");
    assertZone33N(map);
  }

  @Test
  void customTabShowsTheTransformationMethodOfTheChosenDatum() throws Exception
  {
    CoordSysTreeFrame frame = open(MapFixture.mapWithSquares(dir));
    CoordSysDesignerPanel designer = find(frame.getContentPane(), CoordSysDesignerPanel.class).get(0);
    // Here, with no projection chosen, the second combo box is given a geographic system whose
    // datum is not WGS 1984, so the panel should name the method used to transform between the
    // two.
    pick(find(designer, JComboBox.class).get(1), "GCS North American 1927");
    assertTrue(find(designer, javax.swing.JLabel.class).stream().anyMatch(l -> "Molodensky".equals(l.getText())));
    frame.dispose();
  }

  /** Typed one key at a time after 15, a letter is refused and an exponent is taken. */
  @Test
  void numberFieldTakesOnlyANumber() throws Exception
  {
    NumericField field = new NumericField(15, 5, java.text.NumberFormat.getInstance());
    // Each key is inserted at the end of the document, as typing does: "x" is refused, while "E"
    // and "7" make the exponent, giving 15E7.
    for (String key : new String[] {"x", "E", "7"}) field.getDocument().insertString(field.getText().length(), key, null);
    assertEquals("15E7", field.getText());
  }

  /** lon 0..30, lat 0..10 in metres of UTM zone 33N (central meridian 15E) */
  private static void assertZone33N(Map map)
  {
    // The x bounds lie symmetric about the 500000 m false easting: (-1.16e6 + 2.16e6) / 2 = 5e5.
    // Each bound may differ by up to 20 km.
    Envelope e = map.getExtent();
    assertEquals(-1.16e6, e.getXMin(), 2e4);
    assertEquals(2.16e6, e.getXMax(), 2e4);
    assertEquals(1.106e6, e.getYMax(), 2e4);
  }

  @Test
  void chooseSystemAndReproject() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    CoordSysTreeFrame frame = open(map);
    selectZone33N(frame);
    apply(frame);
    MapFixture.settle(map);
    frame.dispose();

    // The coordinate system's string form is its name.
    assertEquals("WGS 1984 UTM Zone 33N", String.valueOf(map.getCoordinateSystem()));
    assertZone33N(map);

    // square A, away from the central meridian, is drawn at the pixel its centre projects to, and
    // so is its selection once a click there selects it
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    Point c = (Point) CoordinateTransformationFactory.create(layer.getFeatureClass().getCoordinateSystem(),
      map.getCoordinateSystem()).transform(new Point(5, 5));
    java.awt.Point a = map.transformWorldToPixel(c.x, c.y);
    // Masking with 0xffffff drops alpha, so the check compares the colour alone against white.
    assertNotEquals(0xffffff, MapFixture.paint(map).getRGB(a.x, a.y) & 0xffffff, "square A drawn");
    // A Select tool bound to the squares layer is made the map's tool, so the click below selects
    // a feature of that layer.
    Select select = new Select();
    select.setLayer(layer);
    map.add(select);
    map.setSelectedTool(select);
    MapFixture.click(map, a.x, a.y);
    MapFixture.settle(map);
    assertEquals(1, layer.getSelectionSet().size());
    BufferedImage img = MapFixture.paint(map);
    int yellow = 0; // the selection fill colours every other pixel of every other row
    // i % 2 and i / 2 step through the 2x2 block (0,0), (1,0), (0,1), (1,1), so at least one pixel
    // of the pattern falls in it.
    for (int i = 0; i < 4; i++)
      if ((img.getRGB(a.x + i % 2, a.y + i / 2) & 0xffffff) == 0xffff00) yellow++;
    assertTrue(yellow > 0, "selection of A drawn");
  }

  @Test
  void chooseSystemInSurveyFeet() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // EPSG code 32633 is WGS 84 / UTM zone 33N, given here in metres.
    map.setCoordinateSystem(com.esri.mo2.cs.gdb.GeodeticDatabase.getDatabase().getCoordinateSystem(32633));
    MapFixture.settle(map);
    // The scale in metres that both foot versions must keep.
    long metres = map.getCartScale();
    // the dialog's zone 33N given in US survey feet or in international feet keeps the map's scale
    for (String foot : new String[] {"US Survey Foot", "Foot"})
    {
      CoordSysTreeFrame frame = open(map);
      selectZone33N(frame);
      for (JComboBox<?> units : find(frame.getContentPane(), JComboBox.class))
        if (((javax.swing.DefaultComboBoxModel<?>) units.getModel()).getIndexOf(foot) >= 0) pick(units, foot);
      apply(frame);
      MapFixture.settle(map);
      frame.dispose();
      // The tolerance is one percent: for a scale of 100000, anything from 99000 to 101000 passes.
      // Reading feet as metres would be about 3.28 times off.
      assertEquals(metres, map.getCartScale(), metres / 100.0, foot);
    }
  }

  @Test
  void currentProjectionStaysInItsOwnDialog() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    map.setCoordinateSystem(com.esri.mo2.cs.gdb.GeodeticDatabase.getDatabase().getCoordinateSystem(32633));
    // A frame opened on a map that has a system, and then disposed.
    open(map).dispose();
    // With no system on the map, the next frame has no current projection of its own to show.
    map.setCoordinateSystem(null);
    CoordSysTreeFrame frame = open(map);
    TreeNode root = (TreeNode) find(frame.getContentPane(), JTree.class).get(0).getModel().getRoot();
    frame.dispose();
    // A second root child could only be a Current Projection node left over from the frame opened
    // before.
    assertEquals(1, root.getChildCount(), "no Current Projection left by the dialog before");
  }

  @Test
  void designSystemAndReproject() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    design(map, "Degree", "15");

    // The designed system is checked by its parts, projection and datum, and then by where the map
    // ends up.
    ReferencedCoordinateSystem rcs = (ReferencedCoordinateSystem) map.getCoordinateSystem();
    assertEquals("Transverse Mercator", rcs.getProjection().getDescription());
    assertEquals("WGS 1984", rcs.getReferencedDatum().getName());
    assertZone33N(map);
  }
}
