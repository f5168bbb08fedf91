package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geod.ValidationMessageException;
import com.esri.mo2.util.Resource;

/**
 * The Lambert Conformal Conic projection with one standard parallel.
 */

public class LambertOneParallel
        extends LambertTwoParallels
{ 


public LambertOneParallel()
{
  super();
}

public LambertOneParallel(Ellipsoid ell,
                          double cmeridian,
                          double latOrigin,
                          double scaleFactor,
                          double falseEast,
                          double falseNorth)
    throws ValidationException
{
     // The origin latitude is passed as both standard parallels. The super constructor runs this
     // class's init while _k0 is still 1.0, so init runs again once the real scale factor is stored.
     super(ell, cmeridian, latOrigin, latOrigin, latOrigin, falseEast, falseNorth);
     _k0 = scaleFactor;
     init();
}

/**
 * Constructs a projection from a projection schema.
 * @param projSchema The GeodeticDataSet which contains the projections table.
 * @param row The row within the projSchema GeodeticDataSet corresponding to the reference system.
 * @param projId The object identifier of the specific projection object within the projSchema GeodeticDataSet.
 * @exception InvalidRowDataException Thrown when the row data is invalid.
 */
public LambertOneParallel(com.esri.mo2.cs.gdb.ProjectionSchema projSchema,
                          GeodeticRow row,
                          int projId)
    throws InvalidRowDataException
{
  // defer = true keeps the super class from loading its own slot layout, where slots 4-7 mean the
  // parallels and the false origin.
  super(projSchema, row, projId, true);
  loadValues2();
} 

/**
 * Constructs a projection from the arguments.
 * @param sunit     unit of measure for axis.
 * @param munit     unit of measure for map coordinates.
 * @param sdata     array of parameter strings.
 * @param property  Property bitmask.
 * @param projSchema The schema containing the projection table.
 * @exception InvalidDataException Thrown when the data is invalid.
 */
public LambertOneParallel(Unit sunit,
                          Unit munit,
                          String[] sdata,
                          int property,
                          ProjectionSchema projSchema)
    throws InvalidDataException
{
  super(sunit, munit, sdata, property, projSchema);
  loadValues2();
} 

/**
 * Determines whether two projections are equivalent.
 * @param proj The projection to compare to.
 * @return Boolean Whether or not the two objects are equivalent. 
 */
public boolean isEquivalent (Object proj)
{ 
  if (proj instanceof LambertOneParallel)
    return super.isEquivalent(proj);
   return false;
} 


/** Loads the object using the current values saved in super class.
 * 
 */
private void loadValues2()
{ 
  // One-parallel slot layout: 2 central meridian, 3 origin, 4 scale factor, 5 false easting, 6
  // false northing.
  _lon0  = getValue(2);
  _lat0  = getValue(3);
  _k0     = getValue(4);
  _x0  = getValue(5);
  _y0 = getValue(6);

  // Both parallels equal the origin, so the tangent-cone branch of init applies.
  _lat1 = _lat0;
  _lat2 = _lat0;
} 

/** Writes the current values held by this object into the super class.
 * 
 */
protected void assignValues()
{ 
  super.assignValues();
  setValue(2, _lon0);
  setValue(3, _lat0);
  setValue(4, _k0);
  setValue(5, _x0);
  setValue(6, _y0);
} 

public GeodeticObject createObject(Unit sunit, Unit munit, String[] sdata, int property)
        throws InvalidDataException
{ 
  return new LambertOneParallel(sunit, munit, sdata, property, getSchema());
}

public void init() throws ValidationException
{
  super.init();

  // With a zero standard parallel the cone constant sin(lat0) is 0, and the formulas divide by it.
  if (Utilities.angleIsZero(_lat0))
    throw new ValidationMessageException(Resource.getBundleText("LOPStandardParallel"));
  // toGeographic divides by _k0, so it must stay positive.
  if (_k0 <  1e-12)
    throw new ValidationMessageException(Resource.getBundleText("LOPScaleFactor"));
}


public GeodeticObject createObject(GeodeticRow row, int projId)
        throws InvalidRowDataException
{ 
  return new LambertOneParallel(getSchema(), row, projId);
}

}  //public LambertOneParallel
