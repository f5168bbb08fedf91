/*
 * Presents a polyline's points as PathIterator segments, storing the current point and segment
 * type in the base class's _nextPt and _nextSeg. skipEmpty moves past null or used-up paths. Each
 * next therefore loads either the following point of the same path or, as a SEG_MOVETO, the first
 * point of the next non-empty path.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

/** Walks the paths of a polyline: a move-to at the start of each path, then line-tos. */
public class BasePolylineIterator extends BaseGeometryIterator {
  private Path[] paths;
  private int path;
  private int point;

  public BasePolylineIterator(AffineTransform aAffineTransform, Polyline aPolyline) {
    super(aAffineTransform);
    this.paths = aPolyline.getPaths();
    this.path = 0;
    this.point = 0;
    skipEmpty();
    load();
  }

  private void skipEmpty() {
    // A path counts as used up once point reaches its size; point is reset to 0 so the first point
    // of the next path becomes a move-to.
    while (path < paths.length && (paths[path] == null || point >= paths[path].getPoints().size())) {
      path++;
      point = 0;
    }
  }

  private void load() {
    // After the last point, nothing is loaded and _nextPt keeps the last point read.
    if (isDone()) return;
    paths[path].getPoints().getPoint(point, this._nextPt);
    this._nextSeg = point == 0 ? SEG_MOVETO : SEG_LINETO;
  }

  public boolean isDone() { return path >= paths.length; }

  public void next() {
    point++;
    skipEmpty();
    load();
  }
}
