package com.esri.mo2.ui.lyt;

/**
 * Builds the property pane and the context menu for one kind of element; PageLayout keeps one
 * handler per element class name.
 */
public interface ElementHandler {

  public ElementPropertyPane constructPropertyPane();

  public BasePopupMenu constructContextMenu();
}
