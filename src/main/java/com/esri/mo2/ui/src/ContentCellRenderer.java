/*
 * A list cell renderer that keeps the default selection and focus look. For a Content value, it
 * replaces the text with the Content's name and the icon with its image.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

import java.awt.Component;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Shows a Content in a list by its name and icon.
 */
class ContentCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
  {
    super.getListCellRendererComponent(list, value, index, selected, focus);
    if (value instanceof Content) {
      Content content = (Content) value;
      setText(content.getName());
      Image icon = content.getIcon();
      // A Content with no image gets no icon.
      setIcon(icon == null ? null : new ImageIcon(icon));
    }
    return this;
  }
}
