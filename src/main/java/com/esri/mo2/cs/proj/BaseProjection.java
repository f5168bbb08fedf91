package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;

import java.util.Iterator;

/**
 * The abstract supertype for Projection implementations.
 * The following default Projection instance variables are defined:
 * <ul>
 * <li> _ellipsoid the ellipsoid to be used by the Projection
 * <li> _angleUnit the unit of angular measurement (default is AngularUnit.DECIMAL_DEGREES)
 * <li> _linearUnit the unit of linear measurement (default is LinearUnit.METERS)
 * </ul>
 * The following conversion methods are defined:
 * <ul>
 * <li> fromGeographic()
 * <li> toGeographic()
 * <li> convertFromMKS()
 * <li> convertToMKS()
 * </ul>
 */
public abstract class BaseProjection implements Projection, NamedObject
{
	/**
	 * Static and shared by every projection. Changing it switches the alternate branches in all
	 * instances at once.
	 */
	public static boolean fallbackEnabled = false;
	protected Ellipsoid _ellipsoid;
	protected Unit _angleUnit = AngularUnit.DECIMAL_DEGREES;
	protected Unit _linearUnit = LinearUnit.METERS;
	/**
	 * Default constructor, for use only by subclasses.  
	 */
	BaseProjection()
	{
		super();
	}
	/**
	 * Set by the constructor or setFactory. Otherwise getSchema looks it up on first use.
	 */
	private ProjectionSchema schema;

	public void setFactory(ProjectionSchema p2) {
		schema = p2;
	}
	public ProjectionSchema getFactory() {
		// Called for its side effect of filling schema when it is unset.
		getSchema();
		return schema;
	}
	public boolean isLatitudeLongitude() {
		return false;
	}
	public String getName() {
		getSchema();
		return schema.getName();
	}
	public String getDescription() {
		getSchema();
		return schema.getDescription();
	}
	public String getLongDescription() {
		getSchema();
		return schema.getLongDescription();
	}

	/**
	 * The constructor that stores a factory.
	 * @param fact the projection schema
	 */
	public BaseProjection(ProjectionSchema fact) {
		super();
		schema = fact;
	}
	/**
	 * Returns the projection schema, looking up the row whose name column
	 * ends the class name of this instance if none is set yet.
	 */
	protected ProjectionSchema getSchema() {
		// The flag is read once, so the whole lookup follows one mode.
		boolean isRepaired = fallbackEnabled;
		if (schema == null) {
			// The first row whose column 4 is a suffix of the fully qualified class name wins, so
			// table order matters.
			Iterator iter = GeodeticDatabase.getDatabase().getProjectionSchemaTable().rowIterator();
			String name = this.getClass().getName();
			// with the fallback on, the first row is read without a hasNext() check
			boolean checkNext = !isRepaired;
			// checkNext alternates between a hasNext() test and reading one row.
			while (true) {
				if (checkNext) {
					if (!iter.hasNext()) {
						break;
					}
					checkNext = false;
				} else {
					GeodeticRow grow = (GeodeticRow)iter.next();
					if (name.endsWith(grow.getColumn(4))) {
						try {
							schema = new ProjectionSchema(grow); 
							break;
						} catch (Exception e) {
							// Without the fallback the scan stops here and schema stays unset.
							// With it, scanning continues with the next row.
							e.printStackTrace();
							if (isRepaired) {
								checkNext = true;
								continue;
							}
							break;
						}
					}
					checkNext = true;
				}
			}
		}
		// May still be null when no row matched.
		return schema;
	}
	
/**
 * Create a copy of this Projection instance.
 * @return a copy of this instance.
 */
public Object clone()
{
	BaseProjection that = null;
	try
	{
		that = (BaseProjection)super.clone();
	}
	catch (CloneNotSupportedException excp)
	{ 
	}
	// A missing ellipsoid leaves the copy without one.
	if (this._ellipsoid == null)
	{
		that._ellipsoid = null;
		if (!fallbackEnabled) {
			return that;
		}
	}
	// The ellipsoid is cloned so the copy and the original do not share it.
	that._ellipsoid = (Ellipsoid)this._ellipsoid.clone();
	return that;
}
/**
 * Converts a geographic longitude and latitude pair to a Cartesian
 * easting and northing using a right-handed coordinate system.  By default this
 * is a no-op.
 */
public void fromGeographic(Point3D coordinate) throws CalculationException
{
	// no-op by default
}
/**
 * Converts a Cartesian easting and northing to a geographic longitude
 * and latitude pair using a right-handed coordinate system.
 * By default this is a no-op.
 */
public void toGeographic(Point3D coordinate) throws CalculationException
{
	// no-op by default
}
/**
 * Converts from MKS xy coordinates to the Unit
 * of this Projection.
 */
public void convertFromMKS(Point3D coordinate) throws CalculationException
{
	coordinate.x = _linearUnit.convertFromMKS(coordinate.x); 
	coordinate.y = _linearUnit.convertFromMKS(coordinate.y); 
}
/**
 * Converts from the Unit of this Projection to meter-kilogram-second
 * xy coordinates. If the unit conversion fails, a CalculationException
 * is thrown.
 */
public void convertToMKS(Point3D coordinate) throws CalculationException
{
	try
	{
		// If y fails, x has already been converted. The ValidationException is rethrown without
		// its message.
		coordinate.x = _linearUnit.convertToMKS(coordinate.x); 
		coordinate.y = _linearUnit.convertToMKS(coordinate.y); 
	}
	catch (ValidationException excp)
	{
		throw new CalculationException();
	}
}
/**
 * Sets the Ellipsoid object that characterizes the size and shape
 * of the Earth to be used in projection calculations.
 * @param ellipsoid the Ellipsoid object to use 
 */
public void setEllipsoid(Ellipsoid ellipsoid)
{
	_ellipsoid = ellipsoid;
}
/**
 * Gets the Ellipsoid object that characterizes the size and shape
 * of the Earth to be used in projection calculations.
 * @return the Ellipsoid object in use by this Projection.
 */
public Ellipsoid getEllipsoid()
{
	return _ellipsoid;
}
/**
 * Returns the unit used by this Projection.
 *	@return	the Unit instance associated with this object
 */
public Unit getUnit() 
{ 
	return _linearUnit;
}

/**
 * Returns the Angular unit used by this Projection.
 * @return the Unit instance that defines the angular units for this Projection.
 */
public Unit getAngularUnit() 
{
	return _angleUnit;
}
/**
 * Sets the Unit used by this Projection.
 * @param units the unit to use for converting to and from MKS units
 */
public void setUnit(Unit units)
{
	_linearUnit = units;
}
/**
 * Verifies that a row has a minimum number of columns.
 * @param gdbRow a table row containing projection parameters
 * @param parmno the column offset of the parameters
 * @param numOfGeomParms the number of parameters needed
 * @exception InvalidRowDataException  If the number of columns is less than parmno + numOfGeomParms
 */
protected void needColumns(GeodeticRow gdbRow, int parmno, int numOfGeomParms) throws InvalidRowDataException
{
	// For example, parmno 2 and 5 parameters require at least 7 columns.
	if (gdbRow.getLength() < (parmno + numOfGeomParms)) {
		throw new InvalidRowDataException(gdbRow);
	}
}

/**
 * Returns a double for a parameter index, converted by the projection schema.
 * @param gdbRow the row containing the projection information
 * @param wheres the column offset of the parameters
 * @param col index of parameter
 * @exception InvalidDataException Parser exception in ProjectionSchema
 */
protected double getValue(GeodeticRow gdbRow, int wheres, int col) throws InvalidDataException {
	getSchema();
	// The column is wheres + col. For example, wheres 3 and col 2 read column 5, converted using
	// this projection's units.
	return schema.convertDouble(gdbRow.getColumn(wheres + col), col, _linearUnit, _angleUnit);
}

/**
 * Initialize the projection.  By default this is a no-op.
 */
public void init() throws ValidationException {
	// no-op by default
}
/**
 * Calculate the t parameter.
 */
protected double calcT(double lat)
{
	// t = tan(π/4 - lat/2) / ((1 - e sin lat) / (1 + e sin lat))^(e/2). For example, lat = 0 gives
	// 1 / 1 = 1.
	double temp = _ellipsoid.eccentricity() * Math.sin(lat);
	double angle = Math.PI / 4.0 - lat/2.0;
	
	// When the angle is a half π (lat = -π/2), 0.0 is returned instead of evaluating the tangent.
	if (Utilities.angleIsHalfPi(Math.abs(angle)))
	{
		return 0.0;
	}
	else
	{
		return Math.tan(angle)/ Math.pow((1 - temp)/(1 + temp), _ellipsoid.eccentricity()/2.0);
	}
}
/**
 * Verifies that the Projections have the same
 *	ellipsoids and linear units.
 */
protected boolean equalProjections(Projection rhs)
{
	boolean areEqual = false;
	// Only the ellipsoid and linear unit are compared. Angular units and parameters are not.
	if (_ellipsoid.isEquivalent(rhs.getEllipsoid()))
	{
		if (_linearUnit.isEquivalent(rhs.getUnit()))
		{
			areEqual = true;
		}
	}
	return areEqual;
}

public boolean isEquivalent(Object rhs)
{
	boolean yes = false;
	// Any two BaseProjections count as equivalent at this level.
	if (rhs instanceof BaseProjection) yes = true;
	return yes;
}
}
