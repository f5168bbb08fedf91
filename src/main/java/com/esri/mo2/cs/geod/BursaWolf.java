/*
 * Converts a geodetic point from a source to a target ellipsoid with a seven-parameter shift
 * (three translations, three rotations, one scale) applied in Earth-centred Cartesian space. The
 * constructor reads the parameters from a GeodeticRow, and initMatrices then builds the rotation
 * matrix M and its inverse I. forward turns the point into Cartesian form on the source ellipsoid,
 * applies scale, rotation and translation, and converts back to geodetic on the target ellipsoid.
 * inverse undoes these steps in reverse order, using I. The source and target ellipsoid fields
 * come from BaseDatumTransformation.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;
import com.esri.mo2.ui.cmn.Action;

/**
 *	The seven parameter datum conversion.  
 *	Class implements the 3 rotation, 3 translation and scale
 *	parameter conversion using cartesian coordinates.
 *
 */
public class BursaWolf extends BaseDatumTransformation {

	/**
	 * Translations, added after rotation and scaling in forward and subtracted first in inverse.
	 */
	protected double _dx;
	protected double _dy;
	protected double _dz;
	/**
	 * Rotations about each axis, held in radians after conversion from arc seconds.
	 */
	protected double _xrot;
	protected double _yrot;
	protected double _zrot;
	/**
	 * Scale difference in parts per million as read; _k1 is the multiplier derived from it, e.g.
	 * _k = 2 gives _k1 = 1.000002.
	 */
	protected double _k;
	protected double _k1;
	protected double[][] M;
	protected double[][] I;
	
	BursaWolf() {	
	}

	public BursaWolf(GeodeticRow reader, int offset) throws InvalidRowDataException {
		// set the parameters
		int length = reader.getLength();
		// Seven columns are needed from offset onward: with offset 3 the row must have at least 10
		// columns.
		if(length <= 6+offset)
			throw new InvalidRowDataException(reader);
		try
		{
			// rotations are given in arc seconds and stored in radians
			_dx = Double.parseDouble(reader.getColumn(0+offset));
			_dy = Double.parseDouble(reader.getColumn(1+offset));
			_dz = Double.parseDouble(reader.getColumn(2+offset));
			_xrot = Double.parseDouble(reader.getColumn(3+offset)) * Utilities.SECONDS_TO_RADIANS;
			_yrot = Double.parseDouble(reader.getColumn(4+offset)) * Utilities.SECONDS_TO_RADIANS;
			_zrot	= Double.parseDouble(reader.getColumn(5+offset))* Utilities.SECONDS_TO_RADIANS;
			_k = Double.parseDouble(reader.getColumn(6+offset));
		}
		catch(Exception e){
			// Any failure to read or parse a column is reported as InvalidRowDataException for the
			// row.
			throw new InvalidRowDataException(reader);
		}
		_k1 = 1 + (_k * .000001);
		initMatrices();
	}

	protected void initMatrices()
	{
		M = new double[3][3];
		I = new double[3][3];

		double ax = Math.sin(_xrot);
		double ay = Math.sin(_yrot);
		double az = Math.sin(_zrot);
		double cx = Math.cos(_xrot);
		double cy = Math.cos(_yrot);
		double cz = Math.cos(_zrot);

		M[0][0] = (cy * cz);
		M[0][1] = (cx * az) + (ax * ay * cz);
		M[0][2] = (ax * az)  - (cx * ay * cz);
		M[1][0] = -(cy * az);
		M[1][1] = (cx * cz) - (ax * ay * az);
		M[1][2] = (ax * cz) + (cx * ay * az);
		M[2][0] = ay;
		M[2][1] = -(ax * cy);
		M[2][2] = (cx * cy);

		double det =
			(M[0][0] * M[1][1] * M[2][2]) - (M[0][0] * M[1][2] * M[2][1]) -
			(M[0][1] * M[1][0] * M[2][2]) + (M[0][1] * M[1][2] * M[2][0]) +
			(M[0][2] * M[1][0] * M[2][1]) - (M[0][2] * M[1][1] * M[2][0]);

		I[0][0] = ((M[1][1] * M[2][2]) - (M[1][2] * M[2][1])) / det;
		I[0][1] = ((-M[0][1] * M[2][2]) + (M[0][2] * M[2][1])) / det;
		I[0][2] = ((M[0][1] * M[1][2]) - (M[0][2] * M[1][1])) / det;
		I[1][0] = ((-M[1][0] * M[2][2]) + (M[1][2] * M[2][0])) / det;
		I[1][1] = ((M[0][0] * M[2][2]) - (M[0][2] * M[2][0])) / det;
		I[1][2] = ((-M[0][0] * M[1][2]) + (M[0][2] * M[1][0])) / det;
		I[2][0] = ((M[1][0] * M[2][1]) - (M[1][1] * M[2][0])) / det;
		I[2][1] = ((-M[0][0] * M[2][1]) + (M[0][1] * M[2][0])) / det;
		I[2][2] = ((M[0][0] * M[1][1]) - (M[0][1] * M[1][0])) / det;;
	}

	/**
	 * Copies the seven parameters and the derived scale onto the object returned by super.clone.
	 */
	public Object clone() {
		Object cloned = null;
		BursaWolf cloneOfBursaWolf = (BursaWolf)super.clone();
		cloneOfBursaWolf._dx = this._dx;
		cloneOfBursaWolf._dy = this._dy;
		cloneOfBursaWolf._dz = this._dz;
		cloneOfBursaWolf._xrot = this._xrot;
		cloneOfBursaWolf._yrot = this._yrot;
		cloneOfBursaWolf._zrot = this._zrot;
		cloneOfBursaWolf._k = this._k;
		cloneOfBursaWolf._k1 = this._k1;
		return cloneOfBursaWolf;
	}

	public GeodeticObject createObject(
		GeodeticRow reader,
		int offset)
		throws InvalidRowDataException {
		return new BursaWolf(reader, offset);
	}

	/**
	 * Writes the method as Coordinate_Frame, so the rotations are negated; they are written in the
	 * stored radian values, and the scale difference as read.
	 */
	public String getPEString() {
		StringBuffer pe =
			new StringBuffer("METHOD[\"Coordinate_Frame\"]");
		pe.append(", PARAMETER[\"X_Axis_Translation\",").append(_dx).append("]");
		pe.append(", PARAMETER[\"Y_Axis_Translation\",").append(_dy).append("]");
		pe.append(", PARAMETER[\"Z_Axis_Translation\",").append(_dz).append("]");
		pe.append(", PARAMETER[\"X_Axis_Rotation\",").append(-_xrot).append("]");
		pe.append(", PARAMETER[\"Y_Axis_Rotation\",").append(-_yrot).append("]");
		pe.append(", PARAMETER[\"Z_Axis_Rotation\",").append(-_zrot).append("]");
		pe.append(", PARAMETER[\"Scale_Difference\",").append(_k).append("]");
		return pe.toString();
	}

	public void forward(Point3D p) throws CalculationException {
		
		// save before values
		boolean bStrictMode = BaseNamedGeodeticObject.strictMode;
		double oldy = p.y;

		// forward does convert to cartesian, then 3D datum shift
		toCartesian(_sourceEllipsoid, p); 
		
		// Computes d + k1·M·p on the Cartesian point; the new values go into temporaries because
		// each row still needs the old p.x, p.y and p.z.
		double x = _dx  + _k1 * (p.x * M[0][0] + p.y * M[0][1] + p.z * M[0][2]);
		double y = _dy  + _k1 * (p.x * M[1][0] + p.y * M[1][1] + p.z * M[1][2]);
		double z = _dz  + _k1 * (p.x * M[2][0] + p.y * M[2][1] + p.z * M[2][2]);

		p.x = x;
		p.y = y;
		p.z = z;

		toGeodetic(_targetEllipsoid, p); // convert back to geodetic

		// clamp the latitude to the poles
		if(p.y > Utilities.PI_OVER_2) {

			p.y = Utilities.PI_OVER_2;

		} else if(p.y < -Utilities.PI_OVER_2) {

			p.y = -Utilities.PI_OVER_2;
			
		}

		if(Action.trace)
			BaseNamedGeodeticObject.strictMode = bStrictMode;
	}

	public void inverse(Point3D p) throws CalculationException {
		
		// save before values
		boolean bStrictMode = BaseNamedGeodeticObject.strictMode; // strict mode
		double oldy = p.y;
		double oldx = p.x;

		// inverse converts to cartesian and undoes the 3D datum shift
		toCartesian(_targetEllipsoid, p);
		p.x -= _dx;
		p.y -= _dy;
		p.z -= _dz;
		double x = (I[0][0] * p.x + I[0][1] * p.y + I[0][2] * p.z) / _k1;
		double y = (I[1][0] * p.x + I[1][1] * p.y + I[1][2] * p.z) / _k1;
		double z = (I[2][0] * p.x + I[2][1] * p.y + I[2][2] * p.z) / _k1;

		p.x = x;
		p.y = y;
		p.z = z;

		toGeodetic(_sourceEllipsoid, p);

		// wrap the longitude back near its original value
		if(Math.abs(p.x - oldx) > 4) {

			if(p.x < 0) {

				p.x += Utilities.TWO_PI;

			} else {

				p.x -= Utilities.TWO_PI;

			}

		}

		// clamp the latitude to the poles
		if(p.y > Utilities.PI_OVER_2) {

			p.y = Utilities.PI_OVER_2;
			
			// With strictMode off, a point clamped to the north pole returns here; the south-pole
			// test cannot apply once latitude is π/2.
			if(!bStrictMode)
				return;

		}

		if(p.y < -Utilities.PI_OVER_2) {

			p.y = -Utilities.PI_OVER_2;
			
		}

	}
	
	/**
	 * Compares the seven stored parameters with RelativeCompare.eq; _k1 is derived from _k and not
	 * compared, and a CoordinateFrame passes the instanceof test.
	 */
	public boolean isEquivalent(Object obj) {
	
		if(this == obj) {
			return true;
		}
		
		if (obj instanceof BursaWolf) {
			BursaWolf rhs = (BursaWolf)obj;
			if(
			RelativeCompare.eq(rhs._dx,_dx) &&
			RelativeCompare.eq(rhs._dy,_dy) &&
			RelativeCompare.eq(rhs._dz,_dz) &&
			RelativeCompare.eq(rhs._xrot,_xrot) &&
			RelativeCompare.eq(rhs._yrot,_yrot) &&
			RelativeCompare.eq(rhs._zrot,_zrot) &&
			RelativeCompare.eq(rhs._k,_k) 
			) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Maps p.x longitude, p.y latitude, p.z height to X=(N+h)cosφcosλ, Y=(N+h)cosφsinλ,
	 * Z=(N(1−e²)+h)sinφ, with N from radiusOfCurvatureN at the latitude.
	 */
	private void toCartesian(Ellipsoid ellp, Point3D p) {

		double semiAxis = ellp.radiusOfCurvatureN(p.y);
		double cosLatitude = Math.cos(p.y);
		double saveX = p.x;
		double saveY = p.y;
		double saveZ = p.z;
		double x = (semiAxis + saveZ) * cosLatitude * Math.cos(saveX);
		double y = (semiAxis + saveZ) * cosLatitude * Math.sin(saveX);
		double z =
			(semiAxis * (1 - ellp.eccentricitySquared()) + saveZ)
				* Math.sin(saveY);

		p.x = x;
		p.y = y;
		p.z = z;

	}

	private void toGeodetic(Ellipsoid ellp, Point3D p) {

		double longitude, latitude, height, zDash, root, a, b, e2, e12;
		double thetaRadians, sinTheta, cosTheta, factorX, factorY;

		double saveX = p.x;
		double saveY = p.y;
		double saveZ = p.z;

		a = ellp.semiMajor();
		e2 = ellp.eccentricitySquared();

		b = ellp.semiMinor();
		e12 = ellp.eccentricityPrimeSquared();

		root = Math.sqrt(saveX * saveX + saveY * saveY);

		// First estimate of the parametric angle from Z and the distance from the polar axis,
		// scaled by the semi-axes.
		thetaRadians = Math.atan2(a * saveZ, b * root);

		sinTheta = Math.sin(thetaRadians);
		cosTheta = Math.cos(thetaRadians);
		zDash = saveZ + e12 * b * sinTheta * sinTheta * sinTheta;
		latitude = Math.atan2(zDash, root - (a * e2 * cosTheta * cosTheta * cosTheta));

		// Refines once: the parametric angle is recomputed from the first latitude as
		// atan(√(1−e²)·tanφ), and the latitude is recomputed from it.
		sinTheta = Math.tan(latitude);
		sinTheta *= Math.sqrt(1 - e2);

		thetaRadians = Math.atan(sinTheta);

		sinTheta = Math.sin(thetaRadians);
		cosTheta = Math.cos(thetaRadians);

		// Height is the distance to the ellipsoid point (a·cosθ, b·sinθ), made negative when root
		// is less than a·cosθ.
		factorX = root - (a * cosTheta);
		factorY = saveZ - (b * sinTheta);

		zDash = saveZ + e12 * b * sinTheta * sinTheta * sinTheta;
		latitude = Math.atan2(zDash, root - (a * e2 * cosTheta * cosTheta * cosTheta));

		// On the polar axis longitude is undefined, so 0 is used.
		longitude =
			(RelativeCompare.eq(root, 0))
				? 0
				: Math.atan2(saveY, saveX);

		// get the height
		height = (factorX < 0) ?
					 - Math.sqrt(factorX * factorX + factorY * factorY)
				: Math.sqrt(factorX * factorX + factorY * factorY);

		p.y = latitude;
		p.x = longitude;
		p.z = height;

    }

}
