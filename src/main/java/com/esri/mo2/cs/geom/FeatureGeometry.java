package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import java.awt.Shape;

/**
 * The shape of a feature: a point, multipoint, polyline or polygon that can be drawn, related,
 * measured, clipped and transformed.
 */
public interface FeatureGeometry extends GeometryCollection, Shape, ClementiniGeometry {
  void apply(PointApplicator pa);

  FeatureGeometry warp(PointTransformer pt);

  FeatureGeometry clip(Envelope clipEnv);

  FeatureGeometry clipToPolygon(Polygon polygon);

  boolean combineWith(FeatureGeometry fGeom);

  void translate(double offsetX, double offsetY);

  double getPerimeter();

  Polygon convexHull();

  double distanceSqToPoint(double x, double y);

  double distanceSqTo(FeatureGeometry fg);

  double distanceSqToEnvelope(Envelope env);

  double distanceSqToMultiPoint(MultiPoint mp);

  double distanceSqToPolygon(Polygon polygon);

  double distanceSqToPolyline(Polyline polyline);
}
