package com.esri.mo2.ui.ren;

import com.esri.mo2.ui.bean.ColorDialogAlpha;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the label preview lets the user choose the preview's background colour, so the
 * label can be judged against the colours of the map.
 */
class PreviewMouseListener extends MouseAdapter
{
  private LabelRendererUI adaptee;

  PreviewMouseListener(LabelRendererUI adaptee)
  {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e)
  {
    ColorDialogAlpha dialog = new ColorDialogAlpha();
    dialog.setColor(adaptee.previewPanel.getBackground());
    dialog.setLocationRelativeTo(adaptee.previewPanel);
    dialog.setModal(true);
    dialog.show();
    Color color = dialog.getColor();
    if (color != null)
      adaptee.previewPanel.setBackground(color);
  }
}
