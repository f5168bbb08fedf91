/*
 * Creates one scale-bar property pane and one context menu on first request, then returns the same
 * instance on each later call; the menu gets the page layout given at construction.
 */
package com.esri.mo2.ui.lyt;

public class ScaleBarElementHandler implements ElementHandler {
	
	private ScaleBarPropertyPane propertyPane;
	private ScaleBarPopupMenu contextMenu;
	private PageLayout pageLayout;

	public ScaleBarElementHandler( PageLayout pl) {
		pageLayout = pl;
	}
	
    public ElementPropertyPane constructPropertyPane() {
		if ( propertyPane == null) {
			propertyPane = new ScaleBarPropertyPane();
		}
		return propertyPane;
	}
    
    public BasePopupMenu constructContextMenu() {
        if ( contextMenu == null) {
            contextMenu = new ScaleBarPopupMenu( pageLayout);
        }
        return contextMenu;
    }
    
}
