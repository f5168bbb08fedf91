package com.esri.mo2.cs.geom;

import java.util.List;

/** A line through a sequence of points. */
public interface Path extends Geometry, ClementiniGeometry {
  PointCollection getPoints();

  Point getStartPoint();

  Point getEndPoint();

  double getPerimeter();

  void translate(double offsetX, double offsetY);

  /** Adds to pieces the parts of this path inside the envelope, as paths. */
  void clip(Envelope clipEnv, List pieces);

  int pathRelatePath(Path path);

  boolean pathDisjointPath(Path path);

  int clem_relateRingBoundary(Ring ring);

  double distanceSqToPoint(double x, double y);

  double distanceSqToEnvelope(Envelope env);

  double distanceSqToPath(Path path);
}
