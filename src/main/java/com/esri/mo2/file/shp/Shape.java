/*
 * Common point-geometry contract: a point count, X and Y arrays with min/max ranges, indexed
 * access to single values, and copying.
 */
package com.esri.mo2.file.shp;

public interface Shape extends Cloneable {

	int getNumPoints();

	double[] getX();
	double[] getRangeX();
	double getXAt(int index);

	double[] getY();
	double[] getRangeY();
	double getYAt(int index);

	void setNumPoints(int numPoints);
	void setX(double[] x);
	void setXAt(int index, double val);
	void setY(double[] y);
	void setYAt(int index, double val);

	Object clone();

}
