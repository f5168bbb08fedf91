package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.ProjectionSchema;

/**
 *  A projection converts 3-tuples from longitude-latitude-elevation to x, y,
 *  and z where x,y are cartesian and z-elevation. Longitude and latitude in
 *  input are expressed in radians.
 *  <P>
 *  Methods that convert between geographic and projected coordinates utilize
 *  the measurement units of the projection rather than those of the coordinate
 *  system.
 */
public interface Projection extends GeodeticObject, PEObject, NamedObject, CoordinateSystem {

  /**
   *  Initializes the projection once its ellipsoid and parameters are set.
   */
  public void init() throws ValidationException;

  /**
   *  Sets the ellipsoid used by the projection.
   */
  public void setEllipsoid(Ellipsoid ellipsoid);

  /**
   *  Returns true if the projection operates on geographic coordinates in
   *  degrees.
   */
  public boolean isLatitudeLongitude();

  /**
   *  Sets the schema used to describe this instance of the projection.
   */
  public void setFactory(ProjectionSchema factory);

  /**
   *  Returns the schema used to describe this instance of the
   *  projection.
   */
  public ProjectionSchema getFactory();

  /**
   *  @param i the parameter number;  Returns the appropriate value for the parameter number.
   */
  public Object getParameterValue(int i);

  /**
   *  Sets the unit of the projection.
   */
  public void setUnit(Unit unit);

  /**
   *  Gets the angular unit value at which the projection expects geographic
   *  coordinates.
   */
  public Unit getAngularUnit();

  /**
   *  Returns true for projections that can use an ellipsoid.
   */
  public boolean hasEllipsoidalSolution();

  /**
   *  Returns true for projections that can use a sphere.
   */
  public boolean hasSphereSolution();

  /**
   *  Creates a geodetic object from the given units and parameter values.
   */
  public GeodeticObject createObject(
    Unit toDatum,
    Unit fromDatum,
    String[] values,
    int flags)
    throws InvalidDataException;

}
