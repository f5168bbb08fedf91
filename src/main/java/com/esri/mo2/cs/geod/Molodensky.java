/*
 * Shifts geographic points between two ellipsoids with the Molodensky formulas, using three axis
 * translations parsed from a row. forward converts from the inherited source ellipsoid to the
 * target one. inverse runs the same formulas with the ellipsoids swapped and the translations
 * negated. Both need the two inherited ellipsoid fields set first, and the point's x and y must be
 * longitude and latitude in radians, with z as height.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * This is thex mplementation for all datum transformation type which are
 * based on the Molodensky Transformation.  In this transformation, all
 * offset is represented by 3 floating point vlaue for the dx, dy, and dz
 * offsets.
 * 
 */
public class Molodensky extends BaseDatumTransformation
{

    /**
     * Translations along the X, Y and Z axes, in the same length unit as the ellipsoid semi-major
     * axes, since every shift mixes them with it.
     */
    protected double _dx;
    protected double _dy;
    protected double _dz;

    Molodensky()
    {
    }

    /**
     * Reads dx, dy and dz from columns filtered to filtered+2. With filtered 4, the row must have
     * at least 7 columns, and any parse failure becomes InvalidRowDataException.
     */
    public Molodensky( GeodeticRow aQueryResult, int filtered ) throws InvalidRowDataException
    {
        if ( aQueryResult.getLength() <= filtered + 2 )
            throw new InvalidRowDataException( aQueryResult );

        try
        {
            _dx = Double.parseDouble( aQueryResult.getColumn( 0 + filtered ) );
            _dy = Double.parseDouble( aQueryResult.getColumn( 1 + filtered ) );
            _dz = Double.parseDouble( aQueryResult.getColumn( 2 + filtered ) );
        }
        catch( Exception e )
        {
            throw new InvalidRowDataException( aQueryResult );
        }
    }

    public void forward( Point3D point ) throws CalculationException
    {
        applyTransform( point, _sourceEllipsoid, _targetEllipsoid, _dx, _dy, _dz );
    }

    public void inverse  ( Point3D point ) throws CalculationException
    {
        applyTransform( point, _targetEllipsoid, _sourceEllipsoid, -_dx, -_dy, -_dz );
    }

    /**
     * Computes the latitude shift dp, the longitude shift dr and the height shift dh from the
     * point's current position, then adds them. All three use the original latitude, because point
     * is only updated at the end.
     */
    private void applyTransform( Point3D point, Ellipsoid sourceEllipsoid, Ellipsoid targetEllipsoid, double dx, double dy, double dz )
    {
        double f1  = 1 - sourceEllipsoid.flattening();
        double da  = targetEllipsoid.semiMajor() - sourceEllipsoid.semiMajor();
        double df  = targetEllipsoid.flattening() - sourceEllipsoid.flattening();
        double es2 = sourceEllipsoid.eccentricitySquared();
        double sph = Math.sin( point.y );
        double cph = Math.cos( point.y );
        double sld = Math.sin( point.x );
        double cld = Math.cos( point.x );
        double ts  = sph * sph;
        double w   = 1 - es2 * ts;
        double sw  = Math.sqrt( w );
        // dl and dm are the prime-vertical and meridian radii of curvature at this latitude.
        double dl  = sourceEllipsoid.semiMajor() / sw;
        double dm  = sourceEllipsoid.semiMajor() * ( ( 1 - es2 ) / ( w * sw ) );

        double dp = ( dz * cph - dx * sph * cld - dy * sph * sld + ( da * ( dl * es2 * sph * cph ) / sourceEllipsoid.semiMajor() ) +
                      df * ( dm / f1 + dl * f1 ) * sph * cph ) / ( dm + point.z );

        double dr;
	    // At a pole, cos(latitude) is zero and the longitude shift divides by it. Outside
	    // strictMode, the shift is set to 0 instead.
	    if (RelativeCompare.eq(cph, 0))
        {
	        dr = 0;
	        if (BaseNamedGeodeticObject.strictMode)
	        {
		        dr = ( dy * cld  - dx * sld ) / ( ( dl + point.z ) * cph );
	        }
        }
        else
        {
	        dr = ( dy * cld  - dx * sld ) / ( ( dl + point.z ) * cph );
        }

        double dh = dx * cph * cld + dy * cph * sld + dz * sph 
            - da * sourceEllipsoid.semiMajor() / dl + df * f1 * dl * ts;

        point.x += dr;
        point.y += dp;
        // Latitude is clamped to [−π/2, π/2] after shifting, while longitude is not wrapped.
        if (point.y > Math.PI/2)
            point.y = Math.PI/2;
        if (point.y < -Math.PI/2)
            point.y = -Math.PI/2;
            
        point.z += dh;
    }
    public Object clone()
    {
        Molodensky molo=(Molodensky)super.clone();
        molo._dx=_dx;
        molo._dy=_dy;
        molo._dz=_dz;
        return molo;
    }
    public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
    {
        return new Molodensky(aQueryResult, filtered);
    }

    /**
     * Produces METHOD["Molodensky"],PARAMETER["X_Axis_Translation",dx],... with each value in
     * Java's default double text form.
     */
    public String getPEString()
    {
        StringBuffer s = new StringBuffer((new StringBuffer("METHOD[\""))
			.append("Molodensky")
			.append("\"],PARAMETER[\"X_Axis_Translation\",")
			.toString());
		s.append(_dx);
		s.append((new StringBuffer("],PARAMETER[\"Y_Axis_Translation\",")).append(_dy).toString());
		s.append((new StringBuffer("],PARAMETER[\"Z_Axis_Translation\",")).append(_dz).toString());
		s.append((new StringBuffer("]")).toString());


        return s.toString();
    }
    public boolean isEquivalent( Object anObject )
    {
        // We only care about certain fields for equality.
        if ( anObject instanceof Molodensky )
        {
            Molodensky transform = (Molodensky) anObject;

            // Subclass instances such as GeocentricTranslation also match when their ellipsoids
            // and shifts agree.
            if (    this._targetEllipsoid.isEquivalent( transform._targetEllipsoid )
                 && this._sourceEllipsoid.isEquivalent( transform._sourceEllipsoid )
                 && RelativeCompare.eq(transform._dx, this._dx)
                 && RelativeCompare.eq(transform._dy, this._dy)
                 && RelativeCompare.eq(transform._dz, this._dz) )
            {
                return true;
            }
        }
        return false;
    }
}
