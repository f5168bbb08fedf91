/*
 * Adds Z values to the measured shape, as arrays, single values and a range.
 */
package com.esri.mo2.file.shp;

public interface ShapeZ extends ShapeM {

	double[] getZ();
	double getZAt(int index);
	double[] getRangeZ();

	void setZ(double[] z);
	void setZAt(int index, double z);

}
