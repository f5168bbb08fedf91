package com.esri.mo2.file.shp;

/**
 * This interface meant for MultiPartShapes which also have M-values.
 */

public interface MultiPartShapeM extends MultiPartShape {

	/**
	 * M values are per point and indexed by part and point, like the x and y getters.
	 */
	public double[] getM(int iPart);

	public double getMAt(int iPart, int iPt);

	public double[] getRangeM();



	public void setM(int iPart, double[] aMArray);

	public void setMAt(int iPart, int iPt, double anM);



}
