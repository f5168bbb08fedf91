package com.esri.mo2.ui.ren;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Edits a Color cell through a button. The caller's listener on the button picks currentColor;
 * the editor's own listener, called after it, ends the edit with that colour.
 */
public class ColorEditor extends DefaultCellEditor
{
  Color currentColor = null;

  public ColorEditor(JButton button)
  {
    super(new JCheckBox());
    editorComponent = button;
    setClickCountToStart(1);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireEditingStopped();
      }
    });
  }

  public Object getCellEditorValue()
  {
    return currentColor;
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    currentColor = (Color) value;
    editorComponent.setBackground(currentColor);
    return editorComponent;
  }
}
