/*
 * Checks the attribute table of the fixture's two-square layer at two levels. AttributeTableModel
 * gives rows and fields of a feature class, sorts a column and can load more rows. AttributeTable
 * is the panel around a JTable, with a Selected:n count label and a header popup menu. Several
 * tests reach the panel's package-visible fields (table, model, popupMenu, popupColumn) to select
 * rows, load rows or click a menu item directly. They then check that the row selection, the count
 * label and the model's listeners stay in step.
 */
package com.esri.mo2.ui.tbl;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The attribute table of a layer shows its rows and fields. */
class AttributeTableTest
{
  @TempDir File dir;

  @Test
  void tableShowsTheLayersRows() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    FeatureLayer layer = (FeatureLayer) map.getLayerset().layerAt(0);
    AttributeTableModel model = new AttributeTableModel(layer.getFeatureClass(), true);
    // One row for each of the fixture's two squares.
    assertEquals(2, model.getRowCount());
    boolean hasB = false;
    // The test does not assume which column holds NAME: every column of row index 1 is tried, and
    // the |= keeps hasB true once any value trims to B.
    for (int c = 0; c < model.getColumnCount(); c++) hasB |= "B".equals(String.valueOf(model.getValueAt(1, c)).trim());
    assertTrue(hasB, "row 2 holds square B");
    assertNotNull(model.getDataID(0));
    AttributeTable table = new AttributeTable(layer.getFeatureClass());
    // assertSame checks identity: the panel holds the very feature class it was built on, not a
    // copy.
    assertSame(layer.getFeatureClass(), table.getTable());
  }

  @Test
  void aSecondSortIsShown() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    AttributeTableModel model = new AttributeTableModel(((FeatureLayer) map.getLayerset().layerAt(0)).getFeatureClass(), true);
    // The first, ascending sort runs before the listener is added, so the count measures only the
    // second sort of the same column, descending.
    model.sortColumn(0, true);
    int[] events = {0};
    model.addTableModelListener(e -> events[0]++);
    model.sortColumn(0, false);
    assertTrue(events[0] > 0, "the table view is told of the second sort");
  }

  @Test
  void aSortShowsTheRowSelectionItLeaves() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    AttributeTable table = new AttributeTable(((FeatureLayer) map.getLayerset().layerAt(0)).getFeatureClass());
    // Both rows are selected and the label is refreshed, so a count is showing before the sort.
    table.table.setRowSelectionInterval(0, 1);
    table.updateSelectionLabel();
    // popupColumn tells the header menu which column it belongs to, and menu item 1 is clicked as
    // the sort of column 0.
    table.popupColumn = 0;
    ((javax.swing.JMenuItem) table.popupMenu.getComponent(1)).doClick();
    // After the sort no row is selected, and the label must say Selected:0 rather than keep the
    // count from before.
    assertEquals(0, table.getSelectedRowCount());
    assertTrue(MapFixture.find(table, javax.swing.JLabel.class).stream().anyMatch(l -> "Selected:0".equals(l.getText())));
  }

  @Test
  void theCountShowsRowsSelectedWithTheKeyboard() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    AttributeTable table = new AttributeTable(((FeatureLayer) map.getLayerset().layerAt(0)).getFeatureClass());
    table.table.selectAll(); // Ctrl+A
    // selectAll goes straight to the JTable and updateSelectionLabel is not called, so the label
    // reading Selected:2 shows that the panel follows the table's selection by itself.
    assertTrue(MapFixture.find(table, javax.swing.JLabel.class).stream().anyMatch(l -> "Selected:2".equals(l.getText())));
  }

  @Test
  void theSortMenuOpensWhereTheHeaderIsClicked() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    AttributeTable table = new AttributeTable(((FeatureLayer) map.getLayerset().layerAt(0)).getFeatureClass());
    // The panel must be in a showing frame, because getLocationOnScreen throws for a component
    // that is not showing. waitFor polls until the header is on screen.
    javax.swing.JFrame frame = new javax.swing.JFrame();
    frame.add(table);
    frame.setSize(300, 200);
    frame.setVisible(true);
    javax.swing.table.JTableHeader header = table.table.getTableHeader();
    MapFixture.waitFor(header::isShowing);
    // A right-button press at header point (10, 5) with the popup-trigger flag set, handed to
    // handlePopupTrigger on the event thread.
    javax.swing.SwingUtilities.invokeAndWait(() -> table.handlePopupTrigger(new java.awt.event.MouseEvent(header,
      java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
    // The menu's top must sit at the header's screen top plus the press's y of 5, that is, at the
    // pressed point.
    assertEquals(header.getLocationOnScreen().y + 5, table.popupMenu.getLocationOnScreen().y);
    frame.dispose();
  }

  @Test
  void aLoadOnScrollingKeepsTheRowSelection() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    AttributeTable table = new AttributeTable(((FeatureLayer) map.getLayerset().layerAt(0)).getFeatureClass());
    // Row index 1 is selected, and then loadMore pulls further rows into the model. Afterwards the
    // selected rows must still be exactly {1}.
    table.table.setRowSelectionInterval(1, 1);
    table.model.loadMore();
    assertArrayEquals(new int[] {1}, table.getSelectedRows());
  }
}
