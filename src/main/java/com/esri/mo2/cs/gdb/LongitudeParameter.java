package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.AngularField;

import javax.swing.JComponent;

/**
 * An angular parameter holding a longitude.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class LongitudeParameter
       extends AngularParameter
{
/*
 * Constructs an empty geodetic object.
 */
public LongitudeParameter () {
}

/**
 * Constructs a LongitudeParameter from the specified row.
 */
public LongitudeParameter (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
super(row, startColumn);
}

/*
 * Instantiates a new Parameter from a row.
 */
public GeodeticObject createObject (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
// Returning this subclass means a table whose exemplar is a LongitudeParameter yields
// LongitudeParameter objects.
return new LongitudeParameter(row, startColumn);
}

/**
 * Returns a Swing component to edit this NamedObject.
 *
 * @param unit          the Units represented by this GeodeticObject.
 *
 * @throws              InvalidDataException if edit box creation
 *                      fails.
 */
public JComponent createComponent (final UnitInfo unit)
throws InvalidDataException
{
final AngularField component = new AngularField(0.0, unit);
// The limits sit marginally beyond pi (Math.PI is 3.141592653589793), so a half turn exactly
// either way still passes the range.
component.setRange(-3.1415926535898033, 3.1415926535898033);

return component;
}
}
