package com.esri.mo2.ui.lyt;

/**
 * The popup menu for text elements: the element menu of the given layout.
 */
public class TextPopupMenu extends ElementPopupMenu {

  public TextPopupMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
