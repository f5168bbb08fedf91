package com.esri.mo2.cs.geom;

/**
 * The empty boundary, such as that of a closed ring or of a polygon's boundary. It meets nothing,
 * so every relation to it is disjoint.
 */
final class BoundaryGeometry implements ClementiniGeometry {
  private static final BoundaryGeometry INSTANCE = new BoundaryGeometry();

  private BoundaryGeometry() {}

  static BoundaryGeometry getInstance() { return INSTANCE; }

  public ClementiniGeometry clem_getBoundary() { return this; }
}
