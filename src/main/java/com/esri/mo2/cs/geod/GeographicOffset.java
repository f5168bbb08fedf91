/*
 * Shifts geographic points by fixed offsets read from a row. forward adds the x, y and z offsets
 * and inverse subtracts them, so the two calls undo each other exactly. Equivalence compares only
 * those three offsets.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * This class enacapsulates applying a pure offset to
 * translate between a souce anTarget ellipsoid.
 *
 */
public class GeographicOffset extends BaseDatumTransformation
{
    /**
     * The x and y offsets are held in radians after conversion from arc-seconds; z is kept as
     * parsed, with no scaling.
     */
    private double  yOffset;
    private double  xOffset;
    private double  zOffset;

    GeographicOffset()
    {
    }

    /**
     * Needs columns columnOffset through columnOffset+2. With columnOffset 3, a row must have at
     * least 6 columns, or InvalidRowDataException is thrown before any parsing.
     */
    public GeographicOffset( GeodeticRow row, int columnOffset ) throws InvalidRowDataException
    {
        if ( row.getLength() <= columnOffset + 2 )
            throw new InvalidRowDataException( row );

        try
        {
            // arc-seconds to radians
            xOffset   = Double.parseDouble( row.getColumn( 0 + columnOffset ) ) * Utilities.SECONDS_TO_RADIANS;
            yOffset   = Double.parseDouble( row.getColumn( 1 + columnOffset ) ) * Utilities.SECONDS_TO_RADIANS;
            zOffset   = Double.parseDouble( row.getColumn( 2 + columnOffset ) );
        }
        catch( Exception e )
        {
            // Any parse failure, such as a non-numeric column, is reported as
            // InvalidRowDataException for the whole row.
            throw new InvalidRowDataException( row );
        }
    }

    /**
     * The point's x and y must already be in radians to match the stored offsets.
     */
    public void forward( Point3D point ) throws CalculationException
    {
        point.x += xOffset;
        point.y += yOffset;
        point.z += zOffset;
    }

    public void inverse( Point3D point ) throws CalculationException
    {
        point.x -= xOffset;
        point.y -= yOffset;
        point.z -= zOffset;
    }

    public Object clone()
    {
        GeographicOffset offset=(GeographicOffset)super.clone();
        offset.xOffset=xOffset;
        offset.yOffset=yOffset;
        offset.zOffset=zOffset;
        return offset;
    } 
    public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered) throws InvalidRowDataException
    {
        return new GeographicOffset(aQueryResult, filtered);
    }

    public String getPEString()
    {
        return "";
    }

    public boolean isEquivalent( Object anObject )
    {
        if ( this == anObject )
            return true;

        // We only care about certain fields for equality. So, don't call
        // super.isEquivalent
        if ( anObject instanceof GeographicOffset )
        {
            GeographicOffset transform = (GeographicOffset) anObject;

            // Ellipsoids are ignored here, so two offsets with equal shifts match whatever
            // ellipsoids they join.
            if (     RelativeCompare.eq( transform.yOffset, this.yOffset )
                && RelativeCompare.eq( transform.xOffset, this.xOffset )
                && RelativeCompare.eq( transform.zOffset, this.zOffset ) )
            {
                return true;
            }
        }
        return false;
    }
}
