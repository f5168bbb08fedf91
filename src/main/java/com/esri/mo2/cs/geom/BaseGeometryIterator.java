/*
 * Base for PathIterator implementations that report one point at a time, mapped through a copy of
 * an affine transform. Subclasses set _nextPt and _nextSeg and decide when iteration ends.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public abstract class BaseGeometryIterator implements PathIterator {
	private double scaleX;
	private double shearX;
	private double translateX;
	private double shearY;
	private double scaleY;
	private double translateY;
	protected Point _nextPt;
	protected int _nextSeg;

	protected BaseGeometryIterator(AffineTransform aAffineTransform) 
	{

		// A null transform means the identity; otherwise the six coefficients are copied, so later
		// changes to the transform do not affect this iterator.
		if ((aAffineTransform == null) && (Envelope.flag == 0)) {
			this.scaleX = 1.0D;
			this.shearX = 0.0D;
			this.translateX = 0.0D;
			this.shearY = 0.0D;
			this.scaleY = 1.0D;
			this.translateY = 0.0D;
		} else {
			this.scaleX = aAffineTransform.getScaleX();
			this.shearX = aAffineTransform.getShearX();
			this.translateX = aAffineTransform.getTranslateX();
			this.shearY = aAffineTransform.getShearY();
			this.scaleY = aAffineTransform.getScaleY();
			this.translateY = aAffineTransform.getTranslateY();
		}
		this._nextPt = new Point();
	}

	/**
	 * Applies the affine map x' = scaleX * x + shearX * y + translateX, e.g. scale 2 and translate
	 * 10 send x 3 to 16.
	 */
	private final double transformedX() {
		return this.scaleX * this._nextPt.x + this.shearX * this._nextPt.y + this.translateX;
	}

	private double transformedY() {
		return this.shearY * this._nextPt.x + this.scaleY * this._nextPt.y + this.translateY;
	}

	/**
	 * Fills only the first two entries, one point, and returns the segment type the subclass set.
	 */
	public int currentSegment(float[] aFloatArray) {
		aFloatArray[0] = ((float)transformedX());
		aFloatArray[1] = ((float)transformedY());
		return this._nextSeg;
	}

	public int currentSegment(double[] aDoubleArray) {
		aDoubleArray[0] = transformedX();
		aDoubleArray[1] = transformedY();
		return this._nextSeg;
	}

	/**
	 * 0 is PathIterator.WIND_EVEN_ODD.
	 */
	public int getWindingRule() {
		return 0;
	}
}
