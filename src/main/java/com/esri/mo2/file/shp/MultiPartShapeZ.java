package com.esri.mo2.file.shp;

/**
 * This interface meant for MultiPartShapes which also have Z-values.
 */

public interface MultiPartShapeZ extends MultiPartShapeM {

	/**
	 * Extends the M interface, so every Z shape also carries M values.
	 */
	public double[] getZ(int iPart);

	public double getZAt(int iPart, int iPt);

	public double[] getRangeZ();

	public void setZ(int iPart, double[] aZArray);

	public void setZAt(int iPart, int iPt, double aZ);


}
