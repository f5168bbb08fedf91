/*
 * Moves a rectangle horizontally so that its left or right edge lands on a guide position from the
 * layout's horizontal ruler, when that edge lies within the snap tolerance. Vertical snapping does
 * nothing.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;
import java.util.LinkedList;

/**
 * VerticalGuideSnap snaps graphics to vertical guides
 */


public class VerticalGuideSnap extends GuideSnap {
  /**
   * Creates a new instance of VerticalGuideSnap
   */


  public VerticalGuideSnap() {
    this(null);
  }



  public VerticalGuideSnap(PageLayout pageLayout) {
    setPageLayout(pageLayout);
    _name = "VerticalGuideSnap";
  }

  /**
   * Snaps graphics to vertical guides
   */


  public boolean snapX(Rectangle bds, double snapTolerance) {
    int i;
    Integer tempObject;
    int tempInt;

    LinkedList vGuides = getPageLayout().getHorizontalRuler().getAllGuides();
    if (bds == null || vGuides.size() <= 0)
      return false;
    // Page width in points divided by width in page units gives points per unit, multiplied by the
    // layout scale. For example, 8.5 inches is 612 points, giving 72 per inch at scale 1, so a
    // tolerance of 0.1 becomes 7 after truncation.
    double scrPDScale = getPageLayout().getTemplate().getPage().getWidthInUnit(Page.POINTS) * getPageLayout().getScale() /
            getPageLayout().getTemplate().getPage().getWidth();
    int tolerance = (int) (getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scrPDScale);
    int edge = bds.x;
    // The left edge is checked first. The first guide in list order whose distance is strictly
    // below the tolerance wins.
    for (i = 0; i < vGuides.size(); i++) {
      tempObject = (Integer) vGuides.get(i);
      tempInt = tempObject.intValue();
      if (Math.abs(edge - tempInt) < tolerance) {
        bds.x = tempInt;
        return true;
      }
    }
    edge = bds.x + bds.width;
    for (i = 0; i < vGuides.size(); i++) {
      tempObject = (Integer) vGuides.get(i);
      tempInt = tempObject.intValue();
      if (Math.abs(edge - tempInt) < tolerance) {
        // Shifts x so that x plus width equals the guide. The width is unchanged.
        bds.x = tempInt - bds.width;
        return true;
      }
    }
    return false;
  }



  /**
   * Always returns false and leaves bds untouched.
   */
  public boolean snapY(Rectangle bds, double snapTolerance) {
    return false;
  }
}
