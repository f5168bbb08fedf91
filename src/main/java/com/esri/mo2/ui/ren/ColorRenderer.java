/*
 * Paints a table cell as a swatch of the cell's colour. The label is opaque so that its background
 * shows. When bordered, a matte border in the table's selection or plain background colour marks
 * whether the cell is selected.
 */
package com.esri.mo2.ui.ren;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Color cell of a table as a swatch of that colour.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer
{
  private boolean isBordered;
  private Border selectedBorder, unselectedBorder;

  public ColorRenderer(boolean isBordered)
  {
    this.isBordered = isBordered;
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object color,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    setBackground((Color) color);
    if (isBordered)
    {
      if (isSelected)
      {
        // Each border is built once, on first use, from the table's colours at that moment, and
        // then reused for every later cell.
        if (selectedBorder == null)
          selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
        setBorder(selectedBorder);
      }
      else
      {
        if (unselectedBorder == null)
          unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
        setBorder(unselectedBorder);
      }
    }
    return this;
  }
}
