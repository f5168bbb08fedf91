package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 *	Class implements the coordinate frame datum conversion.  Note
 *	that the sign of the rotation direction is opposite from 
 *	the BursaWolf class 
 *
 */
public class CoordinateFrame extends BursaWolf {
	
	CoordinateFrame () {
	}

	public CoordinateFrame(GeodeticRow reader, int offset) throws InvalidRowDataException {
		super(reader, offset);
		// Rotations are negated after the base constructor, so the stored angles have the opposite
		// sign from BursaWolf, and the matrices are built again from them.
		_xrot = -_xrot;
		_yrot = -_yrot;
		_zrot = -_zrot;
		initMatrices();
	}

	public GeodeticObject createObject(
		GeodeticRow reader,
		int offset)
		throws InvalidRowDataException {
		return new CoordinateFrame(reader, offset);
	}
}
