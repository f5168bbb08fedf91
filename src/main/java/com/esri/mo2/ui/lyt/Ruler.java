/*
 * Declares what a ruler offers: listing, setting and clearing guides, reaching its page layout,
 * and reading or changing its smallest division.
 */
package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * Guides are indicator lines in a layout.
 */

public interface Ruler {

	public LinkedList getAllGuides();

	public void setGuide();

	public void setGuide(int type, int value);

	public void clearAllGuides();

	public void clearGuide();

	public PageLayout getPageLayout();

	public double getSmallestDivision();

	public void setSmallestDivision(double smallestDivision);
}
