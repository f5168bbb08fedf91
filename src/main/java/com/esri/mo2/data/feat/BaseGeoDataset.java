package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.FloatingPointCompare;

public class BaseGeoDataset extends BaseDataset implements GeoDataset {
  private Envelope extent = new Envelope();
  private CoordinateSystem coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;

  //*--- Cleared once the user sets the coordinate system explicitly; while set,
  // setExtent derives the coordinate system from the extent.
  private boolean useDefaultCoordinateSystem = true;

  /**
   * Set the coordinate reference system of this data
   */
  public void setCoordinateSystem(CoordinateSystem coordSystem) {
    coordinateSystem = coordSystem;
    useDefaultCoordinateSystem = false;   // since coordinate system is explicitly set, don't use default.
  }

  /**
   * Return the coordinate reference system of this data
   */
  public CoordinateSystem getCoordinateSystem() {
    return coordinateSystem;
  }

  /**
   * Establish the Envelope for this data
   */
  protected void setExtent(Envelope val) {
    // A null envelope resets the extent and leaves the coordinate system unchanged.
    if (val == null) {
      extent = new Envelope();
      return;
    }

    extent = val.getEnvelope();

    //*-- Pad the envelope if any side is zero-length.

    double ewidth = extent.width;  // envelope of zero area is acceptable but not desired.
    double eheight = extent.height;
    // A side that is not greater than zero triggers padding. For example, width 10 and height 0
    // pad y by 5, giving a 10 x 10 extent. A point becomes a 2 x 2 square.
    boolean pad = FloatingPointCompare.gt(ewidth, 0.0);  // used as a flag
    boolean pad2 = FloatingPointCompare.gt(eheight, 0.0);
    //* only need to bother if a dimension is zero
    if (!pad || !pad2) {
      //* if only one direction is undersized, then assume that
      // envelope is lop-sided (e.g., a line).  then, base the
      // padding on the dimension that is non-zero.

      double px = 0.0;
      double py = 0.0;
      if (pad) {
        // decorate on the y-axis.
        py = ewidth * 0.5;
      } else if (pad2) {
        // decorate on the x-axis
        px = eheight * 0.5;
      } else {
        py = px = 1.0;
      }
      extent.x -= px;
      extent.y -= py;
      extent.width += 2.0 * px;
      extent.height += 2.0 * py;
    }
    // Padding happens before this test. A point at longitude 180 is padded to 181 and so loses
    // WGS84 here. Once setCoordinateSystem has been called, this block never runs again.
    if (useDefaultCoordinateSystem) {
      Envelope extent = this.extent;
      if (extent.getXMin() < -180.0 || extent.getXMax() > 180.0 || extent.getYMin() < -90 || extent.getYMax() > 90) {
        this.coordinateSystem = null;
        return;
      }
      //* an extent within geographic bounds is assumed to be WGS84.
      this.coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
    }
  }

  /**
   *   Return the extent of this data
   */
  public Envelope getExtent() {
    Envelope ret = null;
    if (extent != null) {
      // Callers get the result of getEnvelope, not the stored field.
      ret = extent.getEnvelope();
    }
    return ret;
  }
}
