/*
 * Stores a fixed number of points as parallel x and y arrays, sized at construction to at least 1.
 * Whole-array getters return copies and the ByRef getters return the live arrays. Setters write
 * into the existing storage, so the length stays fixed, and each marks its coordinate as used.
 * Writes through a ByRef array do not set that flag.
 */
package com.esri.mo2.file.shp;

class XYArrays implements Cloneable {

	protected double[] mX;
	protected boolean mUsedX;
	protected double[] mY;
	protected boolean mUsedY;

	/**
	 * Rejecting sizes below 1 means range and the index checks always have at least one element.
	 */
	XYArrays(int numPoints) {
		if (numPoints < 1) {
			throw new IllegalArgumentException();
		}
		mX = new double[numPoints];
		mUsedX = false;
		mY = new double[numPoints];
		mUsedY = false;
	}

	protected double[] getXByRef() {
		return mX;
	}

	protected double[] getX() {
		double[] x = new double[mX.length];
		System.arraycopy(mX, 0, x, 0, mX.length);
		return x;
	}

	protected double[] getYByRef() {
		return mY;
	}

	protected double[] getY() {
		double[] y = new double[mY.length];
		System.arraycopy(mY, 0, y, 0, mY.length);
		return y;
	}

	protected double getXAt(int index) {
		if ((index < 0) || (index >= mX.length)) {
			throw new IllegalArgumentException();
		}
		return mX[index];
	}

	protected double getYAt(int index) {
		if ((index < 0) || (index >= mY.length)) {
			throw new IllegalArgumentException();
		}
		return mY[index];
	}

	protected int getNumPoints() {
		return mX.length;
	}

	/**
	 * The input must match the stored length exactly. Its values are copied, so later changes to
	 * the caller's array do not reach this object.
	 */
	protected void setX(double[] x) {
		if (x.length != mX.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(x, 0, mX, 0, x.length);
		mUsedX = true;
	}

	protected void setXAt(int index, double x) {
		if ((index < 0) || (index >= mX.length)) {
			throw new IllegalArgumentException();
		}
		mX[index] = x;
		mUsedX = true;
	}

	protected void setY(double[] y) {
		if (y.length != mY.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(y, 0, mY, 0, y.length);
		mUsedY = true;
	}

	protected void setYAt(int index, double y) {
		if ((index < 0) || (index >= mY.length)) {
			throw new IllegalArgumentException();
		}
		mY[index] = y;
		mUsedY = true;
	}

	protected double[] getXRange() {
		return range(mX);
	}

	protected double[] getYRange() {
		return range(mY);
	}

	/**
	 * Returns {min, max}. For {3, 1, 5} it starts at {3, 3}, lowers min to 1, then raises max to
	 * 5, giving {1, 5}.
	 */
	protected double[] range(double[] a) {
		double minMax[] = new double[] {a[0], a[0]};
		for (int i=1; i<a.length; i++) {
			if (a[i] < minMax[0]) {
				minMax[0] = a[i];
				continue;
			}
			if (a[i] > minMax[1]) {
				minMax[1] = a[i];
			}
		}
		return minMax;
	}

	protected boolean usedX() {
		return mUsedX;
	}

	protected boolean usedY() {
		return mUsedY;
	}

	/**
	 * Object.clone copies only the array references, so fresh arrays are made here and the clone
	 * does not share coordinates with this object.
	 */
	protected Object clone() {
		try {
			XYArrays other = (XYArrays)super.clone();
			other.mUsedX = mUsedX;
			other.mUsedY = mUsedY;
			if (mX != null) {
				other.mX = new double[mX.length];
				System.arraycopy(mX, 0, other.mX, 0, mX.length);
			} else {
				other.mX = null;
			}
			if (mY != null) {
				other.mY = new double[mY.length];
				System.arraycopy(mY, 0, other.mY, 0, mY.length);
			} else {
				other.mY = null;
			}
			return other;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

}
