package com.esri.mo2.ui.lyt;

/**
 * The popup menu for scale bar elements: the element menu of the given layout.
 */
public class ScaleBarPopupMenu extends ElementPopupMenu {

  public ScaleBarPopupMenu(PageLayout pageLayout) {
    super(pageLayout);
  }
}
