/*
 * Lets this package build a Point directly from two double coordinates.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Point;

class DoublePoint extends Point  {

	public DoublePoint(double x, double y) {
		super(x, y);
	}
}
