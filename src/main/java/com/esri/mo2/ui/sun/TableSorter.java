package com.esri.mo2.ui.sun;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by a column. A click on a column
 * header sorts by that column, ascending, and a shift-click sorts descending. The wrapped model
 * keeps its own row order; a change there resets the view to it.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
  private TableModel model;
  private int[] indexes = new int[0];

  public TableSorter(TableModel model) {
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
  }

  private void reallocateIndexes() {
    indexes = new int[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
  }

  public void tableChanged(TableModelEvent e) {
    if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
        && e.getFirstRow() >= 0 && indexes.length == model.getRowCount()) {
      // one row changed: tell the view the row where it shows
      for (int i = 0; i < indexes.length; i++)
        if (indexes[i] == e.getFirstRow())
          fireTableChanged(new TableModelEvent(this, i, i, e.getColumn()));
      return;
    }
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      reallocateIndexes();
      fireTableStructureChanged();
      return;
    }
    reallocateIndexes();
    fireTableDataChanged();
  }

  private int compare(int row1, int row2, int column) {
    Object o1 = model.getValueAt(row1, column), o2 = model.getValueAt(row2, column);
    if (o1 == null || o2 == null)
      return o1 == null ? (o2 == null ? 0 : -1) : 1;
    if (o1 instanceof Number && o2 instanceof Number)
      return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
    if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
      return ((Comparable) o1).compareTo(o2);
    return o1.toString().compareTo(o2.toString());
  }

  /** Sorts the view by the column; a stable sort, so equal rows keep their order. */
  public void sortByColumn(int column, boolean ascending) {
    Integer[] order = new Integer[indexes.length];
    for (int i = 0; i < order.length; i++)
      order[i] = new Integer(indexes[i]);
    java.util.Arrays.sort(order, (a, b) -> {
      int c = compare(a.intValue(), b.intValue(), column);
      return ascending ? c : -c;
    });
    for (int i = 0; i < order.length; i++)
      indexes[i] = order[i].intValue();
    fireTableChanged(new TableModelEvent(this));
  }

  public void addMouseListenerToHeaderInTable(final JTable table) {
    table.setColumnSelectionAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        int column = table.convertColumnIndexToModel(viewColumn);
        if (e.getClickCount() == 1 && column != -1)
          sortByColumn(column, !e.isShiftDown());
      }
    });
  }

  public int getRowCount() {
    return indexes.length;
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(indexes[row], column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(indexes[row], column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, indexes[row], column);
  }
}
