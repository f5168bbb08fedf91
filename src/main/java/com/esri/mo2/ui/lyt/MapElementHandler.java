/*
 * Lazily builds a map property pane and popup menu on first request and caches both; the menu is
 * created with the page layout and registered as its element listener only when first built, so
 * later calls add no duplicate registration.
 */
package com.esri.mo2.ui.lyt;

/**
 *
 * MapElementHandler constructs MapPropertyPane and MapPopupMenu for
 * handling MapElement selection.
 *
 */

public class MapElementHandler implements ElementHandler {

    private MapPropertyPane propertyPane;
    private MapPopupMenu contextMenu;
    private PageLayout pageLayout;

    public MapElementHandler(PageLayout pl){
        this.pageLayout = pl;
    }

    public ElementPropertyPane constructPropertyPane(){
       if(propertyPane == null){
          propertyPane = new MapPropertyPane();
       }
       return propertyPane;
    }

    public BasePopupMenu constructContextMenu(){
       if(contextMenu == null){
          contextMenu = new MapPopupMenu(pageLayout);
          pageLayout.addElementListener(contextMenu);
       }
       return contextMenu;
    }
}
