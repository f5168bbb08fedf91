package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Folder;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The chooser's "look in" box: the catalog's folders from its root down to the current folder,
 * each indented by its depth. Choosing one makes it the current folder.
 */
class DirectoryComboBox extends JComboBox
{
  DirectoryComboBox(String homeDirectoryPath)
  {
    super(new ContentComboModel(homeDirectoryPath));
    setRenderer(new ContentCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
      {
        super.getListCellRendererComponent(list, value, index, selected, focus);
        // The closed box (index -1) shows the folder without indent.
        int depth = index < 0 ? 0 : ((ContentComboModel) getModel()).getDepth(index);
        setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10 * depth, 0, 0));
        return this;
      }
    });
  }

  Folder getCurrentDirectory()
  {
    return (Folder) getModel().getSelectedItem();
  }

  void setCurrentDirectory(Folder folder)
  {
    getModel().setSelectedItem(folder);
  }

  void setHomeDirectory()
  {
    ((ContentComboModel) getModel()).setHomeDirectory();
  }
}
