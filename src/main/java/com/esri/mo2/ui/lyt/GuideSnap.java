package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * Shared state for guide snaps: flags, layout and guide values kept in insertion order. Subclasses
 * set _name.
 */
public abstract class GuideSnap implements GraphicSnap {

	private PageLayout pageLayout;
	private boolean visible;
	private boolean active;
	private LinkedList guides = new LinkedList();
	protected String _name;

	public String getName() {
		return _name;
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
	 * Add a guide.
	 * @param guide indicate a new guide
	 */
	public void  addGuide(double guide) {
    	// Negative values are dropped silently; duplicates are kept.
    	if (guide >= 0) {
			guides.add(new Double(guide));
    	}
	}

	/**
	 * Get a guide by its index.
	 * @param i the index of the guide in the LinkedList 
	 * @return Double Returns a guide by index.
	 */
	public Double getGuide(int i) {
		// An index out of range gives null instead of throwing.
		if ((i >= 0) && (i < guides.size())) {
			return (Double)guides.get(i);
		}
		else {
			return null;
		}
	}

	/**
	 * Get the LinkedList that contains all guides.
	 * @return LinkedList Returns the LinkedList.
	 */
	public LinkedList getAllGuides() {
		// Returns the live list, so changes made by the caller change the guides.
		return guides;
	}

	/**
	 * Remove all guides.
	 * 
	 */
	public void removeAllGuides() {
		guides.clear();
	}

	/**
	 * Remove a guide by index.
	 * @param i the index of the guide in the LinkedList 
	 */
	public void removeGuide(int i) {
		// An index out of range is ignored.
		if ((i >= 0) && (i < guides.size())) {
			guides.remove(i);
		}
	}

	/**
	 * Get count of guides.
	 * @return int The count of guides.
	 */
	public int getGuideCount() {
		return guides.size();
	}

}
