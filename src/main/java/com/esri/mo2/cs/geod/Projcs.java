package com.esri.mo2.cs.geod;

/**
 *  The projected coordinate system consists of a datum, a projection, and
 *  possibly units, a prime meridian, and axes. It differs from the geographic
 *  coordinate system in that the output from projected coordinate systems is always
 *  rectangular (x, y). NOTE: we assume that the underlying geographic coordinate system 
 *  has a prime meridian of 0.0.
 */
public class Projcs implements CoordinateSystem {

  private Projection projection;

  private GeographicCoordinateSystem geographicSystem;
  
  private String name;
    
  private double longitudeOffset;
  
  private boolean applyLongitudeOffset;

  /**
   *  Returns a deep copy.
   */
  public Object clone() {
    // A failed super.clone() is caught here, so the method then returns null rather than throwing.
    // The projection and the geographic system are cloned so that the copy shares neither with
    // this object.
    Projcs projcs = null;

    try {
      projcs = (Projcs) super.clone();
      if (this.projection == null)
      {
        projcs.projection = null;
      }
      else
        projcs.projection = (Projection) projection.clone();
          
      if (this.geographicSystem == null)
      {
        projcs.geographicSystem = null;
      }
      else
        projcs.geographicSystem =
        (GeographicCoordinateSystem)geographicSystem.clone();
          
      if (this.name == null)
      {
        projcs.name = null;
      }
      else
        projcs.name = name.toString();
          
      projcs.longitudeOffset = longitudeOffset;
      projcs.applyLongitudeOffset = this.applyLongitudeOffset;
            
    }
    catch (CloneNotSupportedException e) {
    }
    return projcs;
  }

  /**
   *  Returns true if it is equivalent to the parameter object. If anything does
   *  not match their definitions or properties, then they are not equivalent.
   *
   * @param  object  a Projcs object or child
   * @return         true if equivalent
   */
  public boolean isEquivalent(Object object) {
    // Only the geographic system and the projection are compared. The name, longitudeOffset and
    // applyLongitudeOffset do not affect equivalence.
    if (object instanceof Projcs) {
      Projcs projcs = (Projcs) object;
      if (
        projcs.geographicSystem.isEquivalent(this.geographicSystem)
           && projcs.projection.isEquivalent(this.projection)) {
        return true;
      }
    }
    return false;
  }

  /**
   *  Returns the name.
   *
   * @return    String
   */
  public String getName() {
    return name;
  }

  /**
   *  Get the Unit.
   *
   * @return    Unit
   */
  public Unit getUnit() {
    // Unit, ellipsoid and horizon all come from the projection, not from the geographic system.
    return this.projection.getUnit();
  }

  /** Sets the unit to the supplied value.
   *  @param unit a Unit instance.
   */
  public void setUnit(Unit unit) {
    this.projection.setUnit(unit);
  }

  /**
   *  Gets the Datum property.
   *
   * @return    Datum
   */
  public Datum getDatum() {
    return this.geographicSystem.getDatum();
  }

  /**
   *  Get the Ellipsoid.
   *
   * @return    Ellipsoid
   */
  public Ellipsoid getEllipsoid() {
    return this.projection.getEllipsoid();
  }

  /**
   *  Get the PrimeMeridian.
   *
   * @return    PrimeMeridian
   */
  public PrimeMeridian getPrimeMeridian() {
    return this.geographicSystem.getPrimeMeridian();
  }

  /**
   *  Converts from projected x,y into geographic longitude and latitude in
   *  radians. The third parameter represents the elevation.
   */
  public void toGeographic(Point3D point) throws CalculationException {
    projection.toGeographic(point);
    // The offset is added after the inverse projection. This is the exact reverse of
    // fromGeographic, which subtracts it before projecting, so a round trip restores the input
    // longitude.
    if (this.applyLongitudeOffset) point.x = Utilities.angle180(point.x + this.longitudeOffset); 
  }

  /**
   *  Converts from longitude/latitude to x,y in whatever parameter unit system
   *  the projection happens to work in.
   */
  public void fromGeographic(Point3D point) throws CalculationException {
    // The offset must be removed before the forward projection because the projection works
    // relative to its own longitude origin.
    if (this.applyLongitudeOffset)  point.x = Utilities.angle180(point.x - this.longitudeOffset); 
    projection.fromGeographic(point);
  }

  /**
   *  Converts to geographic in the WGS84 datum.
   *
   * @param  point  Point3D
   */
  public void toWGS84Geographic(Point3D point) throws CalculationException {
    // No datum shift is applied here, so the result equals toGeographic and is treated as WGS84
    // directly.
    this.projection.toGeographic(point);
    if  (this.applyLongitudeOffset) point.x = Utilities.angle180(point.x + this.longitudeOffset);
  }

  /**
   *  Converts from geographic in the WGS84 datum.
   *
   * @param  point  Point3D
   */
  public void fromWGS84Geographic(Point3D point) throws CalculationException {
    if (this.applyLongitudeOffset) point.x = Utilities.angle180(point.x - this.longitudeOffset);
    projection.fromGeographic(point);
  }

  /**
   *  Returns an empty string; no datum transformation is defined here, so
   *  hasDatumTransformation returns false.
   *
   * @return    String
   */
  public String getPEDatumString() {
    return "";
  }

  /**
   *  Gets the PECoordSysString property.
   *
   * @return    String
   */
  public String getPECoordSysString() {
    // The output has the form PROJCS["name",<geographic string><projection string>]. A null name
    // appears as the text "null" because StringBuffer.append writes null that way.
    return new StringBuffer().append("PROJCS[\"").append(
      getName()).append(
      "\",").append(
      this.geographicSystem.getPECoordSysString()).append(
      this.projection.getPEString()).append(
      "]").toString();
  }

  /**
   *  Gets the Horizon.
   *
   * @return    Horizon
   */
  public Horizon getHorizon() {
    return projection.getHorizon();
  }


  public boolean hasDatumTransformation() {
    return false;
  }
}
