package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;

/**
 * The link which connects a geographic coordinate system to a projected coordinate system.
 */

public class LatLonProjection
        extends GenericProjection
        implements java.lang.Cloneable
{ 

/**
 * Marks this projection as a geographic pass-through, with no plane mapping.
 */
public boolean isLatitudeLongitude()
{ 
  return true;
} 

public void setUnit(Unit unit)
{ 

  super.setUnit(unit);
  // In a geographic system the axis unit is angular, so the angle unit follows every unit change.
  _angleUnit = unit;
} 


public LatLonProjection()
{ 
  super();
  // init in this class only builds the horizon and never throws, so the catch is left empty.
  try { init(); }
  catch (ValidationException e) { /* empty */ }
} 

public LatLonProjection(Ellipsoid ellip,Unit unit)
{
  super();
  _angleUnit=unit;
  // Latitude/longitude use the same unit on both roles.
  _linearUnit=unit;
  _ellipsoid=ellip;
  try { init(); }
  catch (ValidationException e) { /* empty */ }
}

/**
 * Constructs a projection from a projection schema.
 * @param projSchema The GeodeticDataSet which contains the projections table.
 * @param row The row within the projSchema GeodeticDataSet corresponding to the reference system.
 * @param projId The object identifier of the specific projection object within the projSchema GeodeticDataSet.
 * @exception InvalidRowDataException Thrown when the row data is invalid.
 */
public LatLonProjection(com.esri.mo2.cs.gdb.ProjectionSchema projSchema, GeodeticRow row, int projId)
    throws InvalidRowDataException
{
  super(projSchema, row, projId);
  try { init(); }
  catch (ValidationException e) { /* empty */ }
} 

public GeodeticObject createObject(GeodeticRow row, int projId)
    throws InvalidRowDataException
{ 
  return new LatLonProjection(getSchema(), row, projId);
} 

/**
 * Determines whether two projections are equivalent.
 * @param proj The projection to compare to.
 * @return Boolean Whether or not the two objects are equivalent. 
 */

public boolean isEquivalent (Object proj)
{ 
  if (proj instanceof LatLonProjection)
    return equalProjections((LatLonProjection)proj);
  return false;
} 


public GeodeticObject createObject(Unit sunit, Unit munit, String[] sdata, int property)
    throws InvalidDataException
{ 
  return new LatLonProjection(sunit, munit, sdata, property, getSchema());
} 

/**
 * Constructs a projection from the arguments.
 * @param sunit     unit of measure for axis.
 * @param munit     unit of measure for map coordinates.
 * @param sdata     string of parameters - NONE required
 * @param property  Property bitmask.
 * @param projSchema The schema containing the projection table.
 * @exception InvalidDataException Thrown when the data is invalid.
 */
public LatLonProjection(Unit sunit, Unit munit, String[] sdata, int property, ProjectionSchema projSchema)
    throws InvalidDataException
{
  // There are no projection parameters, so nothing is loaded from sdata.
  super(sunit, munit, sdata, property, projSchema);
  // no parameter field to load
} 

/**
 * Coordinates are already latitude/longitude; only a unit conversion is applied.
 */
public void toGeographic(Point3D pnt)
    throws CalculationException
{
  convertToMKS(pnt);
}

public void init() throws ValidationException
{ 
  // The horizon covers the whole globe: longitude -pi..pi and latitude -pi/2..pi/2.
  _horizon = new EnvelopeHorizon(-Math.PI, Math.PI, -Math.PI/2.0, Math.PI/2.0);
}

public void fromGeographic(Point3D pnt)
    throws CalculationException
{
  // Identity mapping apart from the unit conversion, mirroring toGeographic.
  convertFromMKS(pnt);
}

}  // public class LatLonProjection
