package com.esri.mo2.ui.lyt;

/**
 * The popup menu for overview map elements: the element menu of the given layout.
 */
public class OverviewMapContextMenu extends ElementPopupMenu {

  public OverviewMapContextMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
