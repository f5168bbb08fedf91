/*
 * Creates one text property pane and one context menu on first request, returning the same
 * instance on each later call; the menu gets the page layout passed at construction.
 */
package com.esri.mo2.ui.lyt;

public class TextElementHandler implements ElementHandler {
	
	private TextPropertyPane propertyPane;
	private TextPopupMenu contextMenu;
	private PageLayout pageLayout;

	public TextElementHandler(PageLayout pl) {
		pageLayout = pl;
	}
	
    public ElementPropertyPane constructPropertyPane() {
		if ( propertyPane == null) {
			propertyPane = new TextPropertyPane();
		}
		return propertyPane;
	}
    
    public BasePopupMenu constructContextMenu() {
        if ( contextMenu == null) {
            contextMenu = new TextPopupMenu( pageLayout);
        }
        return contextMenu;
    }
    
}
