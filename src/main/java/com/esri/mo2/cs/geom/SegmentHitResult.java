package com.esri.mo2.cs.geom;

/** Where a segment hit test found a segment: its start and end vertices and its distance. */
public class SegmentHitResult {
  public HitResult start = new HitResult();
  public HitResult end = new HitResult();
  public double distance;
}
