/*
 * Adds measure values to Shape, as a whole array, as single values, and as a min/max range.
 */
package com.esri.mo2.file.shp;

public interface ShapeM extends Shape {

	double[] getM();
	double getMAt(int index);
	double[] getRangeM();

	void setM(double[] m);
	void setMAt(int index, double m);

}
