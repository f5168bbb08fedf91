package com.esri.mo2.ui.lyt;

/**
 * The popup menu for north arrow elements: the element menu of the given layout.
 */
public class NorthArrowContextMenu extends ElementPopupMenu {

  public NorthArrowContextMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
