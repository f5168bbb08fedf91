package com.esri.mo2.cs.geom;

/** Builds the outline at a distance around the points of a closed walk. */
final class OffsetBuilder {
  private OffsetBuilder() {}

  /**
   * The ring at distance to the left of the walk through the points, with arcs at its outer
   * corners cut into chords that stray at most resolution from them.
   */
  static PointCollection offset(PointCollection points, double distance, double resolution) {
    return OffsetRingBuilder.offsetPoints(points, distance, resolution);
  }
}
