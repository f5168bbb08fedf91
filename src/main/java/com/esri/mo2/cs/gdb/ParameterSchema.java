package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.Utilities;

/**
 * The schema of a parameter, read from a row with at least four columns.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class ParameterSchema
       extends BaseNamedGeodeticObject
{
    /**
     * An empty geodetic object.
     */
    public ParameterSchema () {
    }

    /**
     * Constructs a ParameterSchema from the specified row.
     */
    public ParameterSchema (final GeodeticRow row)
        throws InvalidRowDataException
    {
        super(row, 0);

        // Column 3 is read next, so a row of three or fewer columns is rejected before it is
        // touched.
        if (row.getLength() <= 3)
            throw new InvalidRowDataException(row);

        if (row.getColumn(3) == null)
            throw new InvalidRowDataException(row);
    }

    /*
     * Parses the input row & returns a corresponding geodetic object.
     */
    public GeodeticObject createObject (final GeodeticRow row, final int startColumn)
        throws InvalidRowDataException
    {
        // startColumn is ignored; a schema row is always parsed from column 0. Column 3 names the
        // parameter's class (such as AngularParameter), which builds the parameter itself.
        new ParameterSchema(row);
        GeodeticObject parameter = (GeodeticObject)Utilities.getObject(row.getColumn(3));
        if (parameter == null)
            throw new InvalidRowDataException(row);
        return parameter.createObject(row, 0);
    }
}
