/*
 * Lazily builds a legend property pane and popup menu on first request and caches each, so
 * repeated calls return the same instances; the menu is given the page layout passed to the
 * constructor.
 */
package com.esri.mo2.ui.lyt;

/**
 *
 * LegendElementHandler constructs LegendPropertyPane and LegendPopupMenu for
 * handling LegendElement selection.
 *
 */

public class LegendElementHandler  implements ElementHandler  {

    private LegendPropertyPane propertyPane;
    private LegendPopupMenu contextMenu;
    private PageLayout pageLayout;

    public LegendElementHandler(PageLayout pl){
        this.pageLayout = pl;
    }

    public ElementPropertyPane constructPropertyPane(){
     if (propertyPane == null){
         propertyPane = new LegendPropertyPane();
     }
     return propertyPane;
    }

    public BasePopupMenu constructContextMenu(){
     if(contextMenu == null){
        contextMenu = new LegendPopupMenu(pageLayout);
     }

     return contextMenu;
    }
}
