/*
 * Walks a multipoint's points, giving each one as a separate SEG_MOVETO (0) so no lines join them;
 * an empty multipoint is done at once.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

public class BaseMultiPointIterator extends BaseGeometryIterator
{
  private PointIterator points;
  private boolean hasPoint;
  private boolean active;

  public BaseMultiPointIterator(AffineTransform aAffineTransform, MultiPoint aMultiPoint)
  {
    super(aAffineTransform);
    this.points = aMultiPoint.getPoints().iterator();

    this._nextSeg = 0;
    this.hasPoint = this.points.hasNext();
    this.active = true;
    advance();
  }

  public boolean isDone()
  {
    return !this.active;
  }

  public void next() {
    advance(); }

  /**
   * Reads the next point into _nextPt while points remain; once hasPoint is false, the next call
   * ends the iteration.
   */
  private void advance() {
    if (this.hasPoint) {
      this.hasPoint = this.points.nextPoint(this._nextPt);
      if (Envelope.flag == 0) return;
    }
    this.active = false;
  }
}
