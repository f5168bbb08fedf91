package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

/**
 * A point transform performs a geometric transform of the input points and stores the
 * results in the output array. Warpers set the PointApplicator that will actually
 * perform the mathematics and manage the set of transformed points. The warp method
 * transforms points.
 */
public interface PointTransformer {
  void dispose();

  /**
   * The implementations shown return null when the input has no x array, and neither one reads
   * isSourceRing.
   */
  PointCollection warp(PointCollection points, boolean isSourceRing);

  void setApplicator(PointApplicator a);

  PointApplicator getApplicator();
}
