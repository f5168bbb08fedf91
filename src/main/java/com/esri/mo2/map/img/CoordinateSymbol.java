package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.BaseSymbol;

import java.awt.Graphics2D;

/**
 * Symbol that carries the coordinate system used in the SymbolCollection of
 * the ImageLayer. It draws nothing.
 */
class CoordinateSymbol extends BaseSymbol {

	/**
	 * Null after releaseCoordinateSystem has been called.
	 */
	private CoordinateSystem coordinateSystem;

	CoordinateSymbol(CoordinateSystem aCoordinateSystem) {
		coordinateSystem = aCoordinateSystem;
	}
	
	CoordinateSystem getCoordinateSystem(){
		return coordinateSystem;
	}
	
	void releaseCoordinateSystem(){
		// drops the reference to the coordinate system
		coordinateSystem=null;
	}

	/**
	 * Draws nothing, because the symbol only carries the coordinate system.
	 */
	public void draw(FeatureGeometry aGeom, Graphics2D aGraphicsContext,
			Object aConstraint) {
	}
}
