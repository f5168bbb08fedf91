/*
 * Supplies the overview-map element's property pane and popup menu, creating each on its first
 * request and returning that same instance afterwards.
 */
package com.esri.mo2.ui.lyt;

public class OverviewMapElementHandler implements ElementHandler {

	private OverviewMapPropertyPane propertyPane;
	private OverviewMapContextMenu contextMenu;
	private PageLayout pageLayout;

	public OverviewMapElementHandler(PageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	public ElementPropertyPane constructPropertyPane() {

		if(this.propertyPane ==null){
			this.propertyPane = new OverviewMapPropertyPane();
		}
		return this.propertyPane;

	}

	public BasePopupMenu constructContextMenu() {

		if(this.contextMenu ==null){
			// Only the menu is given the page layout held since construction.
			this.contextMenu = new OverviewMapContextMenu(pageLayout);
		}
		return this.contextMenu;

	}

}
