package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * Snaps a rectangle's edges to a grid whose spacing is in page units, 0.25 in each direction by
 * default.
 */
public class GridSnap implements GraphicSnap {

    private String name;
	private PageLayout pageLayout;
	private boolean visible;
	private boolean active;
	
	private double horizontalSpacing;
	private double verticalSpacing;

	public GridSnap (PageLayout pgLayout){
		pageLayout = pgLayout;
		name = "GridSnap";
		horizontalSpacing = 0.25;
		verticalSpacing = 0.25;
	}

	
	/**
	 * Tries the left and right edges and moves rectangle.x so the nearer one lies on a grid line.
	 * Returns true only when the rectangle moved; x is not read.
	 */
	public boolean snapX(Rectangle rectangle, double x) {

		double x1Snap, x2Snap;  // 1 = left edge, 2 = right edge
		double x1Gap, x2Gap;
		double gap;
		double xGrid;
		int newX;  // New X position if axis is snapped in this grid
		double scale;
		double realX;
		int leftX;

    	if (rectangle == null) {
    		return false;
    	}
    	
		// Convert tolerance in points to real world values
		xGrid = pageLayout.getGraphicSnapenvironment().getSnapTolerance() / horizontalSpacing;

		// Pixels per page unit: page width in points times layout zoom, over page width in its own
		// unit. An 8.5 inch page (612 pt) at zoom 1 gives 72.
		scale = (pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale()) /
									pageLayout.getTemplate().getPage().getWidth();
		
		// Convert x to real world coordinate
		leftX = rectangle.x;
		realX = (leftX - pageLayout.getLayoutMargin().width) / scale;

		x1Snap = realX / horizontalSpacing;
		// Adding 0.5 and flooring rounds to the nearest grid index, also left of the margin where
		// realX is negative.
		x1Snap = (int)Math.floor(x1Snap + 0.5);
		// Gap is measured in grid cells (0 to 0.5), the same measure as xGrid.
		x1Gap = Math.abs((realX / horizontalSpacing) - x1Snap);
		newX = (int)((x1Snap * horizontalSpacing) * scale + pageLayout.getLayoutMargin().width);

		realX = (leftX + rectangle.width - pageLayout.getLayoutMargin().width) / scale;
		x2Snap = realX / horizontalSpacing;
		x2Snap = (int)Math.floor(x2Snap + 0.5);
		x2Gap = Math.abs((realX / horizontalSpacing) - x2Snap);
		// x2Snap is reused to hold the left x that puts the right edge on its grid line.
		x2Snap = (int)((x2Snap * horizontalSpacing) * scale + pageLayout.getLayoutMargin().width) - rectangle.width;

		// On a tie the left edge wins.
		if (x1Gap > x2Gap) {
			gap = x2Gap;
			newX = (int)x2Snap;
		}
		else {
			gap = x1Gap;
		}

		if (gap < xGrid){
			rectangle.x = newX;
			return true;
		}
		return false;
	}
	
	/**
	 * Same as snapX, using the top and bottom edges; y is not read.
	 */
	public boolean snapY(Rectangle rectangle, double y) {
		
		double y1Snap, y2Snap;  // 1 = top edge, 2 = bottom edge
		double y1Gap, y2Gap;
		double gap;
		double yGrid;
		int newY;
		double scale;
		double realY;
		int topY, bottomY;
		boolean snapped = false;

    	if (rectangle == null) {
    		return false;
    	}

		// Convert tolerance in points to real world values
		yGrid = pageLayout.getGraphicSnapenvironment().getSnapTolerance() / verticalSpacing; 

		scale = (pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale()) /
									pageLayout.getTemplate().getPage().getWidth();
		
		// Convert y to real world coordinate
		topY = (rectangle.y);
		realY = (topY - pageLayout.getLayoutMargin().height) / scale;

		y1Snap = realY / verticalSpacing;
		y1Snap = (int)Math.floor(y1Snap + 0.5);
		y1Gap = Math.abs((realY / verticalSpacing) - y1Snap);
		// Vertical snaps add 1.5 before truncating, so they land one pixel lower than the same
		// value would on the x axis.
		newY = (int)((y1Snap * verticalSpacing) * scale + pageLayout.getLayoutMargin().height + 1.5);

		bottomY = rectangle.y + rectangle.height;
		realY = (bottomY - pageLayout.getLayoutMargin().height) / scale;
		y2Snap = realY / verticalSpacing;
		y2Snap = (int)Math.floor(y2Snap + 0.5);
		y2Gap = Math.abs((realY / verticalSpacing) - y2Snap);
		y2Snap = (int)((y2Snap * verticalSpacing) * scale  + pageLayout.getLayoutMargin().height + 1.5) - rectangle.height;

		if (y1Gap > y2Gap) {
			gap = y2Gap;
			newY = (int)y2Snap;
		}
		else {
			gap = y1Gap;
		}

		if (gap < yGrid){
			rectangle.y = newY;
			snapped = true;
		}
		return snapped;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * @see com.esri.mo2.ui.lyt.GraphicSnap#setPageLayout(PageLayout)
	 */
	public void setPageLayout(PageLayout pgLayout) {
		pageLayout = pgLayout;
	}

	/**
	 * @see com.esri.mo2.ui.lyt.GraphicSnap#getPageLayout()
	 */
	public PageLayout getPageLayout() {
		return pageLayout;
	}

	/**
	 * @return boolean Returns the active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active The active to set.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return boolean Returns the visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @return double Returns the horizontalSpacing.
	 */
	public double getHorizontalSpacing() {
		return horizontalSpacing;
	}

	/**
	 * @param horizontalSpacing The horizontalSpacing to set.
	 */
	public void setHorizontalSpacing(double horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	/**
	 * @return double Returns the verticalSpacing.
	 */
	public double getVerticalSpacing() {
		return verticalSpacing;
	}

	/**
	 * @param verticalSpacing The verticalSpacing to set.
	 */
	public void setVerticalSpacing(double verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

}
