/*
 * Adds a z array to the x, y and measure arrays, sized to the same point count and handled the
 * same way: copying and live getters, bounds-checked access, range, and a flag set by either z
 * setter.
 */
package com.esri.mo2.file.shp;

class XYZMArrays extends XYMArrays {

	protected double[] mZ;
	protected boolean mUsedZ;

	XYZMArrays(int numPoints) {
		super(numPoints);
		mZ = new double[numPoints];
		mUsedZ = false;
	}

	protected double[] getZByRef() {
		return mZ;
	}

	protected double[] getZ() {
		double[] z = new double[mZ.length];
		System.arraycopy(mZ, 0, z, 0, mZ.length);
		return z;
	}

	protected double getZAt(int index) {
		if ((index < 0) || (index >= mZ.length)) {
			throw new IllegalArgumentException();
		}
		return mZ[index];
	}

	protected void setZ(double[] z) {
		if (z.length != mZ.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(z, 0, mZ, 0, z.length);
		mUsedZ = true;
	}

	protected void setZAt(int index, double z) {
		if ((index < 0) || (index >= mZ.length)) {
			throw new IllegalArgumentException();
		}
		mZ[index] = z;
		mUsedZ = true;
	}

	protected double[] getZRange() {
		return range(mZ);
	}

	protected boolean usedZ() {
		return mUsedZ;
	}

	/**
	 * The chain of superclass clones has already copied x, y and m, so z gets its own fresh array
	 * here.
	 */
	protected Object clone() {
		XYZMArrays other = (XYZMArrays)super.clone();
		other.mUsedZ = mUsedZ;
		if (mZ != null) {
			other.mZ = new double[mZ.length];
			System.arraycopy(mZ, 0, other.mZ, 0, mZ.length);
		} else {
			other.mZ = null;
		}
		return other;
	}

}
