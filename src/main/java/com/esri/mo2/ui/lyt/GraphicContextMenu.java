package com.esri.mo2.ui.lyt;

/**
 * The popup menu for graphic elements: the element menu of the given layout.
 */
public class GraphicContextMenu extends ElementPopupMenu {

  public GraphicContextMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
