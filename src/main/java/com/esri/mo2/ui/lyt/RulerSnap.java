package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * Snaps to partitions of a ruler that is visible to the user.
 * For example if the user's ruler is currently divided into
 * major divisions of inches with smaller 1/4 inch divisions
 * currently shown you only want to snap to these smaller divisions.
 * If the ruler is being shown divided into major divisions of inches
 * with even smaller 1/10 inch divisions currently shown then the
 * user's expectation is the graphic will snap to 1/10 inch divisions.
 */
public class RulerSnap implements GraphicSnap {
	private String name;
	private PageLayout pageLayout;
	private boolean active;
	private boolean visible;
	private double smallestDivision;

	public RulerSnap(PageLayout pr) {
		pageLayout = pr;
		name = "RulerSnap";
		// The default division is a quarter of a page unit.
		smallestDivision = .25;
	}

	/**
	 * The double argument is ignored. r is moved in place, and true is returned only when it
	 * moved. pageLayout must be non-null.
	 */
	public boolean snapX( java.awt.Rectangle r,double unused) {

		if (r != null) {

			// Dividing by the division puts the tolerance in divisions, matching dx and dy. For
			// example, tolerance 0.1 with division 0.25 gives 0.4.
			double tol = pageLayout.getGraphicSnapenvironment().getSnapTolerance() / smallestDivision;
			// Screen units per page unit. For example, 612 points over 8.5 units at scale 1 gives
			// 72.
			double pageMag = pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) *
							   pageLayout.getScale() /
							   pageLayout.getTemplate().getPage().getWidth();

			// left x value
			double lx = (r.x - pageLayout.getLayoutMargin().width) / pageMag;
			double x = lx / smallestDivision;
			// Adding 0.5 and flooring rounds to the nearest division, also for x < 0.
			double newLx = (int)Math.floor(x + 0.5);
			double dx = Math.abs(x - newLx);
			// For example, division 0.25, newLx 3, pageMag 72 and margin 10 give 64.
			int nx = (int)(smallestDivision * newLx * pageMag + pageLayout.getLayoutMargin().width);

			// right x value
			double rx = (r.x + r.width - pageLayout.getLayoutMargin().width) / pageMag;
			double y = rx / smallestDivision;
			double newRx = (int)Math.floor(y + 0.5);
			double dy = Math.abs(y - newRx);
			// Subtracting the width puts the right edge, not the left, on the division.
			int ny = (int)(smallestDivision * newRx * pageMag + pageLayout.getLayoutMargin().width - r.width);

			// The edge nearer its division wins. On a tie, the left edge is used.
			double dxy = (dx > dy ? dy : dx);
			int nxy = (dx > dy ? ny : nx);

			if (dxy < tol) {
				r.x = nxy;
				return true;
			}

		}
		return false;
	}

	public boolean snapY( java.awt.Rectangle r,double unused) {

		if (r != null) {

			double tol = pageLayout.getGraphicSnapenvironment().getSnapTolerance() / smallestDivision;
			// The vertical snap uses the same width-based magnification as the horizontal one.
			double pageMag = pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) *
							   pageLayout.getScale() /
							   pageLayout.getTemplate().getPage().getWidth();

			// top y value
			double ty = (r.y - pageLayout.getLayoutMargin().height) / pageMag;
			double x = ty / smallestDivision;
			double newTy = (int)Math.floor(x + 0.5);
			double dx = Math.abs(x - newTy);
			int nx = (int)(smallestDivision * newTy * pageMag + pageLayout.getLayoutMargin().height + 1.5);

			// bottom y value
			double by = (r.y + r.height - pageLayout.getLayoutMargin().height) / pageMag;
			double y = by / smallestDivision;
			double newBy = (int)Math.floor(y + 0.5);
			double dy = Math.abs(y - newBy);
			int ny = (int)(smallestDivision * newBy * pageMag + pageLayout.getLayoutMargin().height + 1.5 - r.height);

			double dxy = (dx > dy ? dy : dx);
			int nxy = (dx > dy ? ny : nx);

			if (dxy < tol) {
				r.y = nxy;
				return true;
			}

		}
		return false;
	}

	public String getName() {
		return name;
	}

	public void setPageLayout(PageLayout p) {
		pageLayout = p;
	}

	public PageLayout getPageLayout() {
		return pageLayout;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	/**
	 * Set the smallest ruler division to snap to, in page units.
	 */
	public void setSmallestDivision(double smallestDivision) {
		// This must be non-zero, because both snap methods divide by it.
		this.smallestDivision = smallestDivision;
	}

	public double getSmallestDivision() {
		return smallestDivision;
	}

}
