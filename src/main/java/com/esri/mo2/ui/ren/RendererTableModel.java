package com.esri.mo2.ui.ren;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a renderer's class table: a symbol column first, the label column last and the
 * values between them. The symbol and label cells can be edited.
 */
public class RendererTableModel extends AbstractTableModel
{
  private Object[][] data;
  private String[] columnNames;

  public RendererTableModel(Object[][] data, String[] columnNames)
  {
    this.data = data;
    this.columnNames = columnNames;
  }

  public void setTableData(Object[][] data)
  {
    this.data = data;
  }

  public void clearRows()
  {
    data = new Object[0][];
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    return data.length;
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  /** The class of the column's first value, so colours get the colour renderer and editor. */
  public Class getColumnClass(int column)
  {
    Object value = data.length == 0 ? null : data[0][column];
    return value == null ? Object.class : value.getClass();
  }

  public Object getValueAt(int row, int column)
  {
    return data[row][column];
  }

  public boolean isCellEditable(int row, int column)
  {
    return column == 0 || column == columnNames.length - 1;
  }

  public void setValueAt(Object value, int row, int column)
  {
    data[row][column] = value;
    fireTableCellUpdated(row, column);
  }
}
