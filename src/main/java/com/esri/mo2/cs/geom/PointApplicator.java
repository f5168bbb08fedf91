package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.Point3D;

/** Changes points in place, such as a projection applied to every vertex. */
public interface PointApplicator {
  void apply(double[] x, double[] y);

  void apply(Point3D p);
}
