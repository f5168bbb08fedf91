/*
 * Contract for one snap rule bound to a PageLayout: snapX and snapY take a rectangle and a
 * tolerance and return a boolean, and each snap has its own active and visible flags.
 * GraphicSnapEnvironment compares getName values to reject duplicate adds and to find snaps to
 * fetch or delete.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

public interface GraphicSnap {

    public static final String GRID_SNAP = "GridSnap";
    public static final String VERTICAL_GUIDE_SNAP = "VerticalGuideSnap";
    public static final String HORIZONTAL_GUIDE_SNAP = "HorizontalGuideSnap";
    public static final String RULER_SNAP = "RulerSnap";
    public static final String MARGIN_SNAP = "MarginSnap";

    public boolean snapX(Rectangle rect, double tolerance);

    public boolean snapY(Rectangle rect, double tolerance);

    public String getName();

    public void setPageLayout(PageLayout lyt);

    public PageLayout getPageLayout();

    public boolean isActive();

    public void setActive(boolean active);

    public boolean isVisible();

    public void setVisible(boolean visible);
}
