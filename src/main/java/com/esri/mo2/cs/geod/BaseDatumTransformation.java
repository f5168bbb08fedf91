package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.VariableSchema;

/**
 * Baseclass for Datum Transformations
 */
abstract public class BaseDatumTransformation implements DatumTransformation, PEObject, Cloneable {
	
	protected Ellipsoid _sourceEllipsoid;
	protected Ellipsoid _targetEllipsoid;
	protected VariableSchema _schema;

	/**
	 * Return the ellipsoid associated with the target coordinate system
	 * @return 	com.esri.mo2.cs.geod.Ellipsoid
	 */
	public Ellipsoid targetEllipsoid() {
	  return _targetEllipsoid;
	}	

	/**
	 * Clone the transformation
	 * @return Object
	 */
	public Object clone() {
		BaseDatumTransformation temp = null;
		try {
			// The schema and both ellipsoids are cloned, so changing the copy's parts leaves this
			// object's parts alone; null parts stay null.
			temp = (BaseDatumTransformation)super.clone();
			if (_schema != null) {
				temp._schema = (VariableSchema)_schema.clone();
			} else {
				temp._schema = null;
			}
			if (_sourceEllipsoid != null) {
				temp._sourceEllipsoid = (Ellipsoid)_sourceEllipsoid.clone();
			} else {
				temp._sourceEllipsoid = null;
			}
			if (_targetEllipsoid != null) {
				temp._targetEllipsoid = (Ellipsoid)_targetEllipsoid.clone();
			} else {
				temp._targetEllipsoid = null;
			}
		} catch (CloneNotSupportedException e) {
		}
		return temp;
	}
	
	/**
	 * Return true, this is a datum transformation
	 * @return boolean
	 */
	public boolean hasDatumTransformation() {
		return true;
	}
	
	/**
	 * Return the ellipsoid associated with the source coordinate system
	 * @return com.esri.mo2.cs.geod.Ellipsoid
	 */
	public Ellipsoid sourceEllipsoid() {
		return _sourceEllipsoid;
	}
  	
  /**
   * Perform transform on Point3d
   * @param point	Point3D
   */
  public void forward(Point3D point) throws CalculationException {}

  /**
   * Perform inverse transform on Point3d
   * @param point	Point3D
   */
  public void inverse(Point3D point) throws CalculationException {}
				
	public void setSourceEllipsoid(Ellipsoid ellipsoid) {_sourceEllipsoid = ellipsoid;	}
	public void setTargetEllipsoid(Ellipsoid ellipsoid) {_targetEllipsoid = ellipsoid;	}
	public void setFactory(VariableSchema schema) { _schema = schema; }
	/**
	 * The name and both descriptions come from the schema, so setFactory must be called first or
	 * these throw NullPointerException.
	 */
	public String getName() { return _schema.getName(); }	
	public String getDescription() { return _schema.getDescription(); }
	public String getLongDescription() { return _schema.getLongDescription(); }
	/**
	 * The table comes from the global database, not from this object's schema.
	 */
	public GeodeticTable getTable() { return GeodeticDatabase.getDatabase().getDatumTransformationSchemaTable(); }
  
}
