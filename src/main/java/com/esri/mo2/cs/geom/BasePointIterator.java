/*
 * Gives one point as a single SEG_MOVETO segment; the first next() ends iteration.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

public class BasePointIterator extends BaseGeometryIterator
{
  private boolean active;

  public BasePointIterator(AffineTransform aAffineTransform, Point aPoint)
  {
    super(aAffineTransform);
    this._nextPt.x = aPoint.x;
    this._nextPt.y = aPoint.y;
    this.active = true;
    this._nextSeg = 0;
  }

  public boolean isDone()
  {
    return !this.active;
  }

  public void next() {
    this.active = false; }
}
