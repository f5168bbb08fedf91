package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * A horizon made of two horizons. Its pieces are the pieces of the first followed by those of the
 * second, and a point is inside when either holds it.
 */
public class DoubleHorizon implements Horizon {
  protected Horizon first;
  protected Horizon second;

  public DoubleHorizon(Horizon first, Horizon second) {
    this.first = first;
    this.second = second;
  }

  public boolean inside(double x, double y) { return first.inside(x, y) || second.inside(x, y); }

  /** Clips to piece index of the combined pieces. */
  public FeatureGeometry clip(FeatureGeometry geom, int index) {
    int n = first.size();
    return index < n ? first.clip(geom, index) : second.clip(geom, index - n);
  }

  public int size() { return first.size() + second.size(); }

  public Object clone() {
    try {
      DoubleHorizon h = (DoubleHorizon) super.clone();
      h.first = (Horizon) first.clone();
      h.second = (Horizon) second.clone();
      return h;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
