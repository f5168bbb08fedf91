package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.AngularField;

import javax.swing.JComponent;

/**
 * An angular parameter holding a latitude.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class LatitudeParameter
       extends AngularParameter
       implements Cloneable
{
/*
 * Constructs an empty geodetic object.
 */
public LatitudeParameter () {
}

/**
 * Constructs a LatitudeParameter from the specified row.
 */
public LatitudeParameter (final GeodeticRow row, final int startColumn)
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
// Returning this subclass means a table whose exemplar is a LatitudeParameter yields
// LatitudeParameter objects.
return new LatitudeParameter(row, startColumn);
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
// The limits sit marginally beyond pi/2 (Math.PI/2 is 1.5707963267948966), so a quarter turn
// exactly either way still passes the range.
component.setRange(-1.5707963267949066, 1.5707963267949066);

return component;
}
}
