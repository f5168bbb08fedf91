package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.PointApplicator;

/**
 *  Extends BaseCoordinateTransformation to internally formulate transformations between
 *  coordinate systems.
 *
 */
public class ReferencedCoordinateTransformation extends BaseCoordinateTransformation {

  /**
   * These fields are package-private and are read by the inner applicators. dispose() sets them to
   * null.
   */
  ReferencedCoordinateSystem source;

  ReferencedCoordinateSystem target;

  /**
   *  Constructs a conversion given a pair of coordinate systems.
   *
   * @param  source ReferencedCoordinateSystem
   * @param  target ReferencedCoordinateSystem
   */
  public ReferencedCoordinateTransformation(
    ReferencedCoordinateSystem source,
    ReferencedCoordinateSystem target) {
    this.source = source;
    this.target = target;
    // The work is split between two applicators. ToWgs84Applicator leaves points geographic in the
    // target's datum, and FromTargetApplicator then projects them with the target.
    setToApplicator(new ToWgs84Applicator());
    setFromApplicator(new FromTargetApplicator());
  }

  /**
   *  Constructs a coordinate transformation whose point transformer uses the
   *  supplied delta.
   *
   * @param  source ReferencedCoordinateSystem
   * @param  target ReferencedCoordinateSystem
   * @param 	delta		a double value
   */
  public ReferencedCoordinateTransformation(
    ReferencedCoordinateSystem source,
    ReferencedCoordinateSystem target,
    double delta) {
    this.source = source;
    this.target = target;
    setToApplicator(new ToWgs84Applicator());
    setFromApplicator(new FromTargetApplicator());
    // The transformer is built from toApplicator only, with the supplied delta.
    this.transformer = new PointTransformerImpl(toApplicator, delta);
  }


	/**
	 * After dispose() the applicators have no source or target to use.
	 */
	public void dispose()
	{
		super.dispose();
		source = null;
		target = null;
	}



  /**
   *  Gets the target coordinate system.
   *
   * @return    CoordinateSystem
   */
  public CoordinateSystem getTarget() {
    return this.target;
  }


  /**
   *  Gets the source coordinate system.
   *
   * @return    CoordinateSystem
   */
  public CoordinateSystem getSource() {
    return this.source;
  }


  /**
   *  Converts geographic points into the target coordinate system.
   */
  class FromTargetApplicator implements PointApplicator {

    public void apply(double[] x, double[] y) {
      // in strict mode the first element is processed before the bounds check
      boolean skipCheck = BaseNamedGeodeticObject.strictMode;

      // One Point3D is reused for every element. z is reset to 0, so elevation is not carried
      // between points.
      Point3D point = new Point3D();
      for (int i = 0; skipCheck || i < x.length; i++) {
        try {
          point.x = x[i];
          point.y = y[i];
          point.z = 0.0;
          target.fromGeographic(point);
          x[i] = point.x;
          // A point whose conversion throws is set to NaN in the arrays.
          y[i] = point.y;
        }
        catch (CalculationException e) {
          x[i] = Double.NaN;
          y[i] = Double.NaN;
        }

        skipCheck = false;
      }
    }


    public void apply(Point3D p) {
      try {
        target.fromGeographic(p);
      }
      catch (CalculationException e) {
        p.x = Double.NaN;
        p.y = Double.NaN;
        p.z = Double.NaN;
      }
    }
  }

  /**
   *  Converts source points to WGS84 geographic and then into the target datum.
   */
  class ToWgs84Applicator implements PointApplicator {

    public void apply(double[] x, double[] y) {
      // in strict mode the first element is processed before the bounds check
      boolean skipCheck = BaseNamedGeodeticObject.strictMode;

      Point3D point = new Point3D();
      for (int i = 0; skipCheck || i < x.length; i++) {
        try {
          point.x = x[i];
          point.y = y[i];
          point.z = 0.0;
          source.toWGS84Geographic(point);
          // Only the target's datum is applied here, so the output stays geographic. Projection
          // into the target is left to FromTargetApplicator.
          ReferencedCoordinateTransformation.this.target.getReferencedDatum().fromWGS84(point);
          x[i] = point.x;
          y[i] = point.y;
        }
        catch (CalculationException e) {
          x[i] = Double.NaN;
          y[i] = Double.NaN;
        }

        skipCheck = false;
      }
    }


    public void apply(Point3D p) {
      try {
        // If either step fails, p is set to NaN.
        source.toWGS84Geographic(p);
        target.getReferencedDatum().fromWGS84(p);
      }
      catch (CalculationException e) {
        p.x = Double.NaN;
        p.y = Double.NaN;
        p.z = Double.NaN;
      }
    }
  }
}
