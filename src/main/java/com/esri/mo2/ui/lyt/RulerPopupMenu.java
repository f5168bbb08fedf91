package com.esri.mo2.ui.lyt;

import java.awt.Point;

/**
 * RulerPopupMenu is a popup menu for the Rulers
 */
public class RulerPopupMenu extends BasePopupMenu {

  private Ruler ruler;

  private Point position;

  /**
   * Creates a RulerPopupMenu object
   */
  public RulerPopupMenu() {
    // With no layout, the menu has no items and no ruler.
    this(null, null);
  }

  /**
   * Creates a RulerPopupMenu object for the given PageLayout bean
   *
   * @param pageLayout page layout the RulerPopupMenu is to be connected to
   */
  public RulerPopupMenu(PageLayout pageLayout) {
    this(pageLayout, null);
  }

  /**
   * Creates a RulerPopupMenu object for the given PageLayout bean
   *
   * @param pageLayout page layout the RulerPopupMenu is to be connected to
   */
  public RulerPopupMenu(PageLayout pageLayout, Ruler ruler) {
    setPageLayout(pageLayout);
    setRuler(ruler);
  }

  /**
   * Sets the Ruler the menu is for
   *
   * @param r  ruler the menu is associated with
   */
  public void setRuler(Ruler r) {
    // A null ruler is ignored and the previous ruler is kept, so the ruler cannot be cleared this
    // way.
    if (r != null) this.ruler = r;
  }

  /**
   * Returns the Ruler the menu is for
   *
   * @return ruler the menu is associated with
   */
  public Ruler getRuler() {
    return ruler;
  }

  /**
   * Adds default menu items to the popup menu
   */
  public void addDefaultItems() {
    // removeAll clears every item on the menu, not only the default ones.
    removeAll();
    addRulerItems();
  }

  /**
   * Sets the PageLayout bean the RulerPopupMenu is to be connected to
   *
   * @param pageLayout page layout the RulerPopupMenu is to be connected to
   */
  public void setPageLayout(PageLayout pageLayout) {
    super.setPageLayout(pageLayout);
    if (pageLayout != null) {
      // Items are removed, then the ruler actions are bound, then the items are rebuilt. The clear
      // items must exist before they can be disabled below.
      removeDefaultItems();
      actions = pageLayout.getLayoutActions().getRulerPopupMenuActions();
      addDefaultItems();

      /* --- Guide clearing items start disabled --- */
      getMenuItem("ClearGuide").setEnabled(false);
      getMenuItem("ClearAllGuides").setEnabled(false);
    }
  }

  /**
   * Sets the position on the ruler the menu refers to
   * @param p position on ruler
   */
  public void setPosition(Point p) {
    // The position may be null and is stored as given.
    position = p;
  }

  /**
   * Returns the position on the ruler the menu refers to
   * @return position on ruler
   */
  public Point getPosition() {
    return position;
  }

  /**
   * Does nothing.
   */
  public void elementSelected(ElementEvent evt) {}

  /**
   * Does nothing.
   */
  public void elementRemoved(ElementEvent evt) {}

  /**
   * Does nothing.
   */
  public void layoutActionPerformed(LayoutActionEvent evt) {}

  /**
   * Add menu items specific for this popup
   */
  private void addRulerItems() {

    /* --- Hide rulers --- */
    addMenuItem("HideRulers");

    addSeparator();

    /* --- Set Guide --- */
    addMenuItem("SetGuide");

    /* --- Clear Guide --- */
    addMenuItem("ClearGuide");

    /* --- Clear all Guides ---------- */
    addMenuItem("ClearAllGuides");

    addSeparator();

    /* --- Options ---------- */
    addMenuItem("Options");

  }

}
