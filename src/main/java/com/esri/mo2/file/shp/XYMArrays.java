/*
 * Adds a measure (m) array of the same length to the x/y arrays. It follows the same pattern:
 * copying and live getters, bounds-checked access, range and a used flag.
 */
package com.esri.mo2.file.shp;

class XYMArrays extends XYArrays {

	protected double[] mM;
	protected boolean mUsedM;

	XYMArrays(int numPoints) {
		super(numPoints);
		mM = new double[numPoints];
		mUsedM = false;
	}

	protected double[] getMByRef() {
		return mM;
	}

	protected double[] getM() {
		double[] m = new double[mM.length];
		System.arraycopy(mM, 0, m, 0, mM.length);
		return m;
	}

	protected double getMAt(int index) {
		if ((index < 0) || (index >= mM.length)) {
			throw new IllegalArgumentException();
		}
		return mM[index];
	}

	protected void setM(double[] m) {
		if (m.length != mM.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(m, 0, mM, 0, m.length);
		mUsedM = true;
	}

	protected void setMAt(int index, double m) {
		if ((index < 0) || (index >= mM.length)) {
			throw new IllegalArgumentException();
		}
		mM[index] = m;
		mUsedM = true;
	}

	protected double[] getMRange() {
		return range(mM);
	}

	protected boolean usedM() {
		return mUsedM;
	}

	/**
	 * The superclass clone already gives fresh x and y arrays, so only the measure array needs its
	 * own copy here.
	 */
	protected Object clone() {
		XYMArrays other = (XYMArrays)super.clone();
		other.mUsedM = mUsedM;
		if (mM != null) {
			other.mM = new double[mM.length];
			System.arraycopy(mM, 0, other.mM, 0, mM.length);
		} else {
			other.mM = null;
		}
		return other;
	}
}
