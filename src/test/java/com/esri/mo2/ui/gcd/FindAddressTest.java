/*
 * Tests address search in the FindAddress panel of a GeocodingUI dialog, and the OK state of the
 * geocoding OptionsDialog. Each search test writes a street layer to a temporary text file, serves
 * it with MapServer, connects an ArcIms4Source to it and hands the geocoding content to the
 * panel's locator combo box. It then types an address into the entry field and clicks the find
 * button, and reads the matches from the panel's AttributeTable. Selecting a match row should put
 * one AcetateLayer on the map, and disposing the dialog should take it off again. The server is
 * stopped in a finally block, so a failed assertion does not leave it running.
 */
package com.esri.mo2.ui.gcd;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.client.aims.ArcIms4Source;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.qry.GeocodingUI;
import com.esri.mo2.ui.tbl.AttributeTable;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.aims.MapServer;

/** Geocode an address in FindAddress against a street layer with its Address style and see the match. */
class FindAddressTest
{
  /**
   * JUnit gives each test a fresh directory, which holds both the street data file and the squares
   * map.
   */
  @TempDir File dir;

  /**
   * Depth-first search that adds every descendant of c that is an instance of type to found, in
   * component order, and returns that same list so callers can index it. A matching container is
   * also searched, so nested matches follow their parent.
   */
  private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found)
  {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) found.add(type.cast(k));
      if (k instanceof Container) find((Container) k, type, found);
    }
    return found;
  }

  @Test
  void addressIsFoundAndShownOnTheMap() throws Exception
  {
    File data = new File(dir, "streets.txt");
    // Two features with different names, so a search for one name should give exactly one row.
    Files.write(data.toPath(), List.of("service streets FeatureServer", "layer streets point NAME:string:32",
      "feature streets | Main Street | 5 5", "feature streets | Oak Avenue | 25 5"));
    // The server is started with port 0, and the test then reads its address back from getURL
    // rather than assuming a port.
    MapServer server = new MapServer(data).start(0);
    try {
      Map map = MapFixture.mapWithSquares(dir);
      ArcIms4Source source = new ArcIms4Source(new URL(server.getURL()), null, null);
      source.connect();
      Content locator = null;
      // Keeps the last content of the first root folder that offers a Geocoder, or null if none
      // does, which the assertNotNull below then reports.
      for (Content c : ((Folder) source.getRoots()[0]).getContents())
        if (c.isContentTypeAvailable(Geocoder.class.getName())) locator = c;
      assertNotNull(locator, "the street layer offers a geocoder");

      GeocodingUI dialog = new GeocodingUI(null);
      dialog.setMap(map);
      FindAddress find = find(dialog.getContentPane(), FindAddress.class, new ArrayList<>()).get(0);
      // The first combo box in the panel is the locator list; the locator is both added and
      // selected so the panel opens it.
      JComboBox locators = find(find, JComboBox.class, new ArrayList<>()).get(0);
      locators.addItem(ContentUtility.getContentAccess(locator));
      locators.setSelectedItem(ContentUtility.getContentAccess(locator));
      // The find button's enabled state is the sign that the locator was opened.
      assertTrue(find.findButton.isEnabled(), "the locator opened");

      List<JComboBox> fields = find(find, JComboBox.class, new ArrayList<>());
      // The locator box plus one entry field makes two, which matches the single input of the
      // Address style.
      assertEquals(2, fields.size(), "one entry field for the Address style's one input");
      // Lays out the dialog so that the heights compared next come from a real layout.
      dialog.validate();
      // The entry field sits in a scroll viewport; a viewport taller than the field means the
      // field is not clipped out of sight.
      java.awt.Component view = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JViewport.class, fields.get(1));
      assertTrue(view.getHeight() > fields.get(1).getHeight(), "the field can be seen in the dialog");
      fields.get(1).setSelectedItem("Main Street");
      find.findButton.doClick();

      assertNotNull(find.resultClass);
      AttributeTable table = find(find, AttributeTable.class, new ArrayList<>()).get(0);
      javax.swing.JTable rows = find(table, javax.swing.JTable.class, new ArrayList<>()).get(0);
      assertEquals(1, rows.getRowCount());
      int address = -1;
      // Finds the column by its name; if no ADDRESS column exists, address stays -1 and getValueAt
      // fails.
      for (int i = 0; i < rows.getColumnCount(); i++) if (rows.getColumnName(i).equals("ADDRESS")) address = i;
      assertEquals("Main Street", rows.getValueAt(0, address));

      // Selecting the match row is what draws the match on the map.
      rows.setRowSelectionInterval(0, 0);
      assertEquals(1, find(map, AcetateLayer.class, new ArrayList<>()).size(), "the match is shown on the map");
    } finally {
      server.stop();
    }
  }
  @Test
  void replacingTheDialogTakesItsMatchOffTheMap() throws Exception
  {
    File data = new File(dir, "streets.txt");
    Files.write(data.toPath(), List.of("service streets FeatureServer", "layer streets point NAME:string:32",
      "feature streets | Elm Road | 5 5"));
    MapServer server = new MapServer(data).start(0);
    try {
      Map map = MapFixture.mapWithSquares(dir);
      ArcIms4Source source = new ArcIms4Source(new URL(server.getURL()), null, null);
      source.connect();
      // The folder holds only the one street layer, so its first content is the locator.
      String locator = ContentUtility.getContentAccess(((Folder) source.getRoots()[0]).getContents()[0]);
      GeocodingUI dialog = new GeocodingUI(null);
      dialog.setMap(map);
      FindAddress find = find(dialog.getContentPane(), FindAddress.class, new ArrayList<>()).get(0);
      // Adding an item to an empty JComboBox also selects it, so addItem alone is enough to open
      // the locator here.
      find(find, JComboBox.class, new ArrayList<>()).get(0).addItem(locator);
      // Once the locator is open, the second combo box is the address entry field.
      find(find, JComboBox.class, new ArrayList<>()).get(1).setSelectedItem("Elm Road");
      find.findButton.doClick();
      javax.swing.JTable rows = find(find, javax.swing.JTable.class, new ArrayList<>()).get(0);
      rows.setRowSelectionInterval(0, 0);
      assertEquals(1, find(map, AcetateLayer.class, new ArrayList<>()).size());

      // the tool bars dispose the dialog when they show a new one
      dialog.dispose();
      assertEquals(0, find(map, AcetateLayer.class, new ArrayList<>()).size(), "the old match is not left on the map");
    } finally {
      server.stop();
    }
  }

  /** The options dialog, shown again after an OK and closed with its window's close control, counts as Cancel. */
  @Test
  void optionsClosedByTheWindowAreNotTakenAfterAnEarlierOk()
  {
    OptionsDialog options = new OptionsDialog();
    // Being modal, each setVisible call below blocks until the dialog closes; the timers still
    // fire on the event thread during that wait.
    options.setModal(true);
    String okText = com.esri.mo2.util.Resource.getBundleText("com.esri.mo2.res.Gcd", "GcdOK");
    javax.swing.JButton ok = null;
    for (javax.swing.JButton b : find(options.getContentPane(), javax.swing.JButton.class, new ArrayList<>()))
      if (okText.equals(b.getText())) ok = b;
    javax.swing.JButton okButton = ok;
    // Acts as the user: every 200 ms it clicks OK if the dialog is showing. okButton is a final
    // copy of ok, so the lambda can use it.
    javax.swing.Timer user = new javax.swing.Timer(200, e -> { if (options.isShowing()) okButton.doClick(); });
    user.start();
    options.setVisible(true);
    // Stopped before the second showing, so this timer cannot click OK then.
    user.stop();
    assertTrue(options.isOkPressed());

    // The second showing is closed by a WINDOW_CLOSING event, the same event the window's close
    // control sends; the earlier OK must not still count.
    user = new javax.swing.Timer(200, e -> {
      if (options.isShowing()) options.dispatchEvent(new java.awt.event.WindowEvent(options, java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    user.start();
    options.setVisible(true);
    user.stop();
    options.dispose();
    assertFalse(options.isOkPressed(), "the options left with the close control are not applied");
  }
}
