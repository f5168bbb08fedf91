/*
 * Supplies the north-arrow element's property pane and popup menu, creating each on its first
 * request and returning that same instance afterwards.
 */
package com.esri.mo2.ui.lyt;

public class NorthArrowElementHandler implements ElementHandler {

	private NorthArrowPropertyPane propertyPane;
	private NorthArrowContextMenu contextMenu;
	private PageLayout pageLayout;

	public NorthArrowElementHandler(PageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	public ElementPropertyPane constructPropertyPane() {

		if(this.propertyPane ==null){
			this.propertyPane = new NorthArrowPropertyPane();
		}
		return this.propertyPane;

	}

	public BasePopupMenu constructContextMenu() {

		if(this.contextMenu ==null){
			// Only the menu is given the page layout held since construction.
			this.contextMenu = new NorthArrowContextMenu(pageLayout);
		}
		return this.contextMenu;

	}

}
