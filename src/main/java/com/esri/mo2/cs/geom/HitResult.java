package com.esri.mo2.cs.geom;

/** Where a hit test found a vertex: its part, its index in the part and its distance. */
public class HitResult {
  public int partIndex;
  public int pointIndex;
  public double distance;
}
