package com.esri.mo2.ui.lyt;

import java.awt.Point;

/**
 * The ruler popup menu
 */
public class RulerPopupMenu extends BasePopupMenu {
	private Ruler ruler;
	private Point position;

	public RulerPopupMenu() {
	    this(null,null);
	}

	public RulerPopupMenu(PageLayout pr) {
	    this(pr,null);
	}

	public RulerPopupMenu(PageLayout pr, Ruler ru) {
		setPageLayout(pr);
		setRuler(ru);
	}

	/**
	 * Set the underlying ruler these menu commands refer to.
	 */
	public void setRuler(Ruler ru) {
		// A null ruler is ignored, so once a ruler is set it cannot be cleared. The no-ruler
		// constructors leave it null.
		if (ru != null) {
			ruler = ru;
		}
	}

	/**
	 * Return the underlying ruler.
	 */
	public Ruler getRuler() {
		return ruler;
	}

	/**
	 * Display the default menu items
	 */
	@Override
	public void addDefaultItems() {
		removeAll();
		addRulerMenuItems();
	}

	/**
	 * Set the page layout this ruler menu is operating on.
	 */
	@Override
	public void setPageLayout(PageLayout pr) {
	    super.setPageLayout(pr);
		if (pr != null) {
			// Old items are removed before actions is replaced and the items are rebuilt from it.
			removeDefaultItems();
	        actions = pr.getLayoutActions().getRulerPopupMenuActions();
			addDefaultItems();
			// Both guide-clearing items start disabled. These names must match those added in
			// addRulerMenuItems, or getMenuItem finds nothing.
			getMenuItem("ClearGuide").setEnabled( false);
			getMenuItem("ClearAllGuides").setEnabled( false);
		}
	}

	/**
	 * Nothing to do on element selected.
	 */
	@Override
	public void elementSelected(ElementEvent e) {
	    // no-op
	}

	/**
	 * Nothing to do when element is deleted.
	 */
	@Override
    public void elementRemoved(ElementEvent e) {
        // no-op
	}

    /**
     * Nothing to do when action performed on layout.
     */
	@Override
    public void layoutActionPerformed(LayoutActionEvent e) {
        // no-op
    }

	/**
	 * Set mouse position.
	 */
	public void setPosition( Point p) {
		position = p;
	}

	/**
	 * Get mouse position.
	 */
	public java.awt.Point getPosition() {
		return position;
	}

	// build the menu items
 	private void addRulerMenuItems() {
		// Item names must match the keys used in setPageLayout's getMenuItem calls.
		addMenuItem("HideRulers");
		addSeparator();
		addMenuItem("SetGuide");
		addMenuItem("ClearGuide");
		addMenuItem("ClearAllGuides");
		addSeparator();
		addMenuItem("Options");
	}
}
