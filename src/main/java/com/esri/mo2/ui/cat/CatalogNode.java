package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.awt.Image;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of a CatalogTree; its user object is a Content. A folder's children are read from
 * the folder the first time they are asked for, and again by loadChildren.
 */
public class CatalogNode extends DefaultMutableTreeNode {

  private boolean loaded;

  CatalogNode(Content content) {
    super(content);
  }

  static CatalogNode constructFolderNode(Folder folder) {
    return new CatalogNode(folder);
  }

  Content getContent() {
    return (Content)getUserObject();
  }

  public boolean isLeaf() {
    return !(getContent() instanceof Folder);
  }

  public int getChildCount() {
    if (!loaded && !isLeaf())
      loadChildren();
    return super.getChildCount();
  }

  /** Replaces the children by a node for each content the folder holds now. */
  void loadChildren() {
    loaded = true;
    removeAllChildren();
    if (isLeaf())
      return;
    try {
      Content[] contents = ((Folder)getContent()).getContents();
      for (int i = 0; contents != null && i < contents.length; i++)
        add(new CatalogNode(contents[i]));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  Icon getOpenedIcon() {
    Content content = getContent();
    return icon(content instanceof Folder ? ((Folder)content).getOpenedIcon() : content.getIcon());
  }

  Icon getClosedIcon() {
    return icon(getContent().getIcon());
  }

  private static Icon icon(Image image) {
    return image == null ? null : new ImageIcon(image);
  }

  String getToolTip() {
    return getContent().getDescription();
  }

  String getText() {
    return getContent().getName();
  }

  String toPathString() {
    return getContent().getPath();
  }

  public String toString() {
    return getText();
  }
}
