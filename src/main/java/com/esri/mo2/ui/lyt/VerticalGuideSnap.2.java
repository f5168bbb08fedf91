package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;
import java.util.LinkedList;

/** Snaps to vertical guides */
public class VerticalGuideSnap extends GuideSnap {

	public VerticalGuideSnap() {
		this(null);
	}

	public VerticalGuideSnap(PageLayout pr) {
		setPageLayout(pr);
		_name = "VerticalGuideSnap";
	}

	/**
	 *  Offset the upper left hand coordinate of the Rectangle
	 *  so that the dragged graphic attaches to the first
	 *  vertical guide within the snap tolerance of its left or right side.
	 *  @param r Normal rectangle in the first quadrant
	 *           of java AWT Graphics cartesian coordinate system.
	 *    i.e. the origin is top left of screen, increments in +x to the right of origin
	 *         and +y down from the origin.
	 */
	public boolean snapX(java.awt.Rectangle r,double unused) {

		// getRuler() must not return null. Each guide must be an Integer screen position.
		LinkedList totalGuides = getPageLayout().getRuler().
		getAllGuides();

		// guide and object neccessary
		if (r != null && totalGuides.size() > 0) {

			double pixelResolution = getPageLayout().getTemplate().getPage().getWidthInUnit(Page.POINTS)*getPageLayout().getScale() /
							  getPageLayout().getTemplate().getPage().getWidth();
			// The tolerance is converted to screen units and truncated. A value below 1 becomes 0,
			// and since the test is strict, nothing snaps.
			int tolerance =
				(int)(getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * pixelResolution);

			// check left side
			int left = r.x;
			int temp = 0;
			// The first guide within tolerance wins, not the nearest. The left edge is tried
			// before the right.
			for ( int i=0,e = totalGuides.size(); i < e; i++) {
				temp = ((Integer)totalGuides.get(i)).intValue();

				if ( Math.abs(left - temp) < tolerance) {
					r.x = temp;
					return true;
				}
			}

			// check right side
			int right = r.x + r.width;

			for ( int i=0,e = totalGuides.size(); i < e; i++) {
				temp = ((Integer)totalGuides.get(i)).intValue();

				if ( Math.abs(right - temp) < tolerance) {
					// Shifting by the width puts the right edge on the guide.
					r.x = temp - r.width;
					return true;
				}
			}

		}
		return false;
	}

	/**
	 *  Vertical guides do not snap in y; always returns false.
	 *  @param r Normal rectangle in the first quadrant
	 *           of java AWT Graphics cartesian coordinate system.
	 *    i.e. the origin is top left of screen, increments +x to the right of origin
	 *         and +y down from the origin.
	 */
	public boolean snapY(java.awt.Rectangle r,double unused) {
		return false;
	}
}
