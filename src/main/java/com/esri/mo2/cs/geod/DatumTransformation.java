/*
 * Contract for a datum shift between two ellipsoids, set through the setters; forward and inverse
 * update the given Point3D between source and target.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.VariableSchema;

public interface DatumTransformation extends	GeodeticObject,	PEObject, NamedObject
{
	Ellipsoid sourceEllipsoid();
	
	Ellipsoid targetEllipsoid();
	
	void forward(Point3D p) throws CalculationException;
	
	void inverse(Point3D p) throws CalculationException;
	
	void setSourceEllipsoid(Ellipsoid src);	

	void setTargetEllipsoid(Ellipsoid src);

	boolean hasDatumTransformation();
  
  // set the datum transformation factory of this datum transformation.
	void setFactory(VariableSchema factory);
}
