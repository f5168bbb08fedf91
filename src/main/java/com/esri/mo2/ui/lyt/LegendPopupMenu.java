package com.esri.mo2.ui.lyt;

/**
 * The popup menu for legend elements: the element menu of the given layout.
 */
public class LegendPopupMenu extends ElementPopupMenu {

  public LegendPopupMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
