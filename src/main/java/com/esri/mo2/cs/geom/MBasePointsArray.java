package com.esri.mo2.cs.geom;

/** Points that also carry a measure each. */
public class MBasePointsArray extends BasePointsArray {
  protected double[] _m;

  public MBasePointsArray(double[] x, double[] y, double[] m) {
    super(x, y);
    this._m = m.clone();
  }

  public double[] getM() { return _m; }

  public double getMAt(int index) { return _m[index]; }
}
