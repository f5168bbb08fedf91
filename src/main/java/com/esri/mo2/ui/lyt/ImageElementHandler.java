package com.esri.mo2.ui.lyt;

/**
 * Supplies the property pane and context menu for the element; each is built on first request
 * and then reused.
 */
public class ImageElementHandler implements ElementHandler {

  private ImageElementPropertyPane propertyPane;
  private ElementPopupMenu contextMenu;
  private PageLayout pageLayout;

  public ImageElementHandler(PageLayout pageLayout) {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane() {
    if (propertyPane == null)
      propertyPane = new ImageElementPropertyPane();
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null)
      contextMenu = new ElementPopupMenu(pageLayout);
    return contextMenu;
  }
}
