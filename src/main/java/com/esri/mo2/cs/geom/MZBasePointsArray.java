package com.esri.mo2.cs.geom;

/** Points that also carry a height and a measure each. */
public class MZBasePointsArray extends MBasePointsArray {
  protected double[] _z;

  public MZBasePointsArray(double[] x, double[] y, double[] m, double[] z) {
    super(x, y, m);
    this._z = z.clone();
  }

  public double[] getZ() { return _z; }

  public double getZAt(int index) { return _z[index]; }
}
